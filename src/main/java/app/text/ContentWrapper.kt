package app.text

import android.view.ContentInfo
import android.widget.RadioButton
import app.action.ActivityAction
import app.action.ActivityConsumer
import app.action.StaticConsumers
import app.billing.BillingResponse
import app.billing.PurchasesCallback
import app.dispose.DisposeScopes
import app.error.UnreachableBranchException
import app.picker.MediaResultListener
import app.picker.PermissionListener
import app.resource.ResourceResolver
import app.rx.AppSchedulers
import app.rx.RxFunctions
import app.schedule.DateUtils
import app.sheet.ActionSheet
import datepicker.DateSelectedListener
import app.ui.PlanSettingFragment
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlin.jvm.internal.Ref

// 多用途包装类：type 决定 wrapped 的实际类型以及各回调的含义
class ContentWrapper : PurchasesCallback, MediaResultListener, PermissionListener, DateSelectedListener {
    /**
     * The constructor fixes type, and each override casts wrapped to the class that type holds. An
     * override called on another type's wrapper throws ClassCastException.
     */
    val type: Int
    var wrapped: Any? = null

    constructor(param: Any?, type: Int) {
        this.wrapped = param
        this.type = type
    }

    constructor(type: Int) {
        this.type = type
        // Type 19 starts with an empty HashMap; other types start with null until set.
        this.wrapped = if (type == 19) HashMap<Any, Any>() else null
    }

    constructor(info: ContentInfo) {
        this.type = 17
        this.wrapped = info
    }

    override fun onPurchasesResult(billingResult: BillingResponse, purchases: List<*>) {
        billingResult.toString()
        purchases.toString()

        com.bumptech.glide.d_2.z()

        // Only response code 0 is success. Any other code ends the stream through tryOnError,
        // which does not throw if the emitter is already disposed.
        val isRequestSuccessful = billingResult.responseCode == 0

        val emitter = wrapped as ObservableEmitter<Any>
        if (isRequestSuccessful) {
            // 当请求成功时，执行 onNext
            emitter.onNext(purchases)
        } else {
            emitter.tryOnError(UnreachableBranchException("loadInAppPurchase billingResult==$billingResult purchases == $purchases"))
        }
    }

    override fun onResult(result: ArrayList<*>) {
        val activity = wrapped as ShareDailyToDoActivity
        // An empty result does nothing. A null path is stored as an empty string, so the ObjectRef
        // never holds null.
        if (result.isNotEmpty()) {
            val action = result[0] as ActionSheet
            val path = Ref.ObjectRef<String>()
            path.element = ResourceResolver.getPath(action) ?: ""
            // The mapping runs on the background scheduler, and the subscription is bound through
            // DisposeScopes to the activity.
            Observable.just(1).observeOn(AppSchedulers.background).map(RxFunctions(path, 4))
                .to(DisposeScopes.bind(autodispose2.androidx.lifecycle.d_2.a(activity)))
                .subscribe(ActivityConsumer(activity, 8), StaticConsumers.shareErrorHandler)
        }
    }

    override fun onDateSelected(date: Long) {
        val planCompleteDate = DateUtils.startOfDaySeconds(date)
        val fragment = wrapped as PlanSettingFragment
        // A completion date before the start date is rejected, and the aspiration is left
        // unchanged.
        if (planCompleteDate < fragment.aspiration.startDate) {
            // 显示一个提示，说明计划完成日期不能早于计划开始日期
            val tip = fragment.getString(2132017782)
            // An empty string shows no toast.
            if (tip.isNotEmpty()) {
                Toaster.showLong(tip)
            }
        } else {
            fragment.aspiration.planCompleteDate = planCompleteDate

            // This throws if the fragment's binding is null.
            val binding = fragment.binding!!
            val dateFormat = DateUtils.formatDateSeconds(planCompleteDate)
            (binding.dateButton as RadioButton).text = dateFormat
        }
    }

    override fun onPermissionResult(granted: Boolean) {
        val activity = wrapped as BackupAndRestoreActivity
        if (granted) {
            activity.showActions(
                ActivityAction(activity, 0),
                ActivityAction(activity, 1)
            )
        } else {
            val tip = activity.getString(2132017938)
            if (tip.isNotEmpty()) {
                Toaster.show(tip)
            }
        }

    }

}
