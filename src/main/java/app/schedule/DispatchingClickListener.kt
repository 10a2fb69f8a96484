/*
 * Lets one View.OnClickListener class serve many unrelated buttons and dialogs. Each instance
 * holds a receiver and an integer selector, and onClick casts the receiver to the type that
 * selector expects before running that screen's action. Background work takes one of two routes.
 * The first is an RxJava chain observed on the database executor and tied to the activity's
 * ON_DESTROY. The second is a one-shot executor running a MailRunnable. Results come back through
 * consumer or delegate objects that take their own selector numbers.
 */
package app.schedule

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import app.backup.AppUtils
import app.behavior.SchedulerHolder
import app.delegate.ActivityDelegate
import app.mail.MailConfig
import app.mail.MailRunnable
import app.text.StringUtils
import app.ui.BehaviorSortFragment
import app.ui.callbacks.ActionConsumer
import app.ui.callbacks.ActivityResultConsumer
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.BehaviorSaveConsumer
import app.ui.callbacks.AlertClickListener
import app.ui.callbacks.ListActivityViewProvider
import app.ui.callbacks.SignInServiceConsumer
import app.ui.dialog.BaseDialog
import app.ui.dialog.BehaviorDetailDialog
import app.ui.dialog.EmojiPickerDialog
import app.ui.dialog.FolderSelectDialog
import app.ui.dialog.QrCodeDialog
import app.user.AppUser
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import cn.leancloud.AVUser
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BehaviorSortActivity
import com.mimeza.carptree.ui.activity.DataRestoreActivity
import com.mimeza.carptree.ui.activity.FeedBackActivity
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.RegisterActivity
import com.mimeza.carptree.ui.activity.UiSettingActivity
import com.mimeza.carptree.ui.appwidget.AppWidgetUtils
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 按 selector 把点击分发给不同目标的点击监听器
 */
class DispatchingClickListener(
    val target: Any?,
    val selector: Int
) : View.OnClickListener {
    /**
     * The receiver is read once, and each branch uses an unchecked `as` cast, so a receiver of the
     * wrong type, or a null one, throws. Only selector 9 casts to a nullable type and tolerates
     * null.
     */
    override fun onClick(view: View) {
        val receiver = target
        when (selector) {
        0 -> {
            val provider = (receiver as ListActivityViewProvider)
            provider.invoke()
        }
        // Selectors 1 and 2 do the same thing, so either number can be given to a close button.
        1 -> {
            val activity = (receiver as BaseActivity)
            activity.finish()
        }
        2 -> {
            val activity = (receiver as BaseActivity)
            activity.finish()
        }
        3 -> {
            val activity = (receiver as BehaviorSortActivity)
            // The activity must hold at least two fragments, both BehaviorSortFragment. The first
            // one's order goes before the 0 argument and the second one's after it.
            val positiveFragment = activity.fragments[0] as BehaviorSortFragment
            val negativeFragment = activity.fragments[1] as BehaviorSortFragment
            val positiveOrder = positiveFragment.updateSortOrder()
            val negativeOrder = negativeFragment.updateSortOrder()
            // The single emitted item only triggers the save. observeOn runs BehaviorSaveConsumer
            // on the database executor, and the scope disposes the subscription at ON_DESTROY, so
            // a save not yet delivered by then does not run. Errors go to ActionConsumer.ON_ERROR.
            Observable.just(1)
                .observeOn(Schedulers.from(SchedulerHolder.DATABASE_EXECUTOR))
                .to(
                    AppUtils.createScopeCompletable(
                        AndroidLifecycleScopeProvider.from(
                            activity,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(
                    BehaviorSaveConsumer(
                        positiveOrder,
                        0,
                        negativeOrder,
                        activity
                    ), ActionConsumer.ON_ERROR
                )
        }
        4 -> {
            val activity = (receiver as DataRestoreActivity)
            // A selectedPosition of -1 means no file is chosen, so only a hint is shown.
            if (activity.adapter.selectedPosition == -1) run {
                val errMsg: String = activity.getString(R.string.choose_your_file)
                if (!errMsg.isEmpty()) Toaster.show(errMsg)
            } else {
                // Cancel has a null listener and only closes the dialog. Only OK continues,
                // through AlertClickListener with selector 1.
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.hint))
                builder.setMessage(activity.getString(R.string.data_recover_hint))
                builder.setNegativeButton(activity.getString(R.string.Cancel), null)
                builder.setPositiveButton(
                    activity.getString(R.string.OK),
                    AlertClickListener(activity, 1)
                )
                builder.show()
            }
        }
        5 -> {
            val activity = (receiver as FeedBackActivity)
            // Only the contact field is checked for emptiness. An empty contact shows a toast and
            // returns before the loading dialog appears.
            if ((activity.contactView.value as EditText).text
                    .toString().length == 0
            ) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.contact_details_null),
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else {
                activity.showLoadingDialog()
                val config: MailConfig = MailConfig()
                // Host and port come from the MailConfig.settings Properties. getProperty yields
                // null for a key that is absent.
                config.host = MailConfig.settings.getProperty("host")
                config.port = MailConfig.settings.getProperty("port")
                // The label "HTML" is set first and then turned into a full MIME type by the check
                // below.
                config.contentType = "HTML"
                config.subject = activity.getString(R.string.app_name) + "-" + activity.getString(R.string.feed_back)
                // Builds the body from labelled parts. For content "App crashes" and contact
                // "abc", the result is the contact_edit string, ": App crashes \n", the
                // contact_type string, then ":abc".
                config.body = activity.getString(R.string.contact_edit) + ": " + (activity.contentView.value as EditText).text.toString() + " \n" + activity.getString(
                    R.string.contact_type
                ) + ":" + (activity.contactView.value as EditText).text
                config.attachments = ArrayList()
                config.auth = true
                config.callback = ActivityDelegate(activity, 12)
                if (StringUtils.matches(config.contentType, "HTML", false)) {
                    config.contentType = "text/html; charset=utf-8"
                } else {
                    config.contentType = "text/plain"
                }
                // Each click creates a new single-thread executor, which keeps the mail send off
                // the main thread and is shut down once the send is queued, so its thread ends after
                // the send. The result comes back through config.callback.
                val threadPool: ExecutorService = Executors.newSingleThreadExecutor()
                val mScheduledThreadPoolExecutor: Executor = Executors.newFixedThreadPool(3)
                val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
                // MailRunnable with selector 0 performs the send on the executor's single thread.
                threadPool.execute(MailRunnable(config, 0))
                threadPool.shutdown()
            }
        }
        6 -> {
            val activity = (receiver as GuideActivity)
            // Initialization runs before the preference write so the store is ready. INTRODUCED is
            // then stored as true before Home opens.
            ServiceLocator.ensureInitialized()
            PreferenceStore.putBoolean("INTRODUCED", true)
            val intent: Intent = Intent(activity, HomeActivity::class.java)
            activity.startActivity(intent)
            // The guide is done: Back from Home must not return to it.
            activity.finish()
        }
        7 -> {
            val activity = (receiver as RegisterActivity)
            // The three form fields fill the new user's username, password and email in that
            // order. signUpInBackground returns an RxJava 2 Observable, unlike the rxjava3 chain
            // in selector 3.
            val user: AVUser = AppUser()
            user.setUsername((activity.passwordField.value as EditText).text.toString())
            user.setPassword((activity.codeField.value as EditText).text.toString())
            user.setEmail((activity.phoneField.value as EditText).text.toString())
            val signUpObservable: io.reactivex.Observable<AVUser> = user.signUpInBackground()
            // Success goes to ActivityResultConsumer wrapping ResultAction(activity, 2), and
            // errors go to SignInServiceConsumer(5). This subscription is not bound to the
            // activity lifecycle.
            signUpObservable.subscribe(ActivityResultConsumer(ResultAction(activity, 2), 1), SignInServiceConsumer(5))
        }
        8 -> {
            val activity = (receiver as UiSettingActivity)
            // Asks the launcher to pin the app widget, with UiSettingActivity as the context.
            AppWidgetUtils.requestPinAppWidget(activity)
        }
        9 -> {
            val context = (receiver as Context?)
            // A null receiver makes the click do nothing, and any Context can open the settings
            // screen.
            if (context != null) {
                val intent = Intent(context, UiSettingActivity::class.java)
                context.startActivity(intent)
            }
        }
        11 -> {
            val dialog = (receiver as FolderSelectDialog)
            // Hides the selected layout and shows the not-selected one, so the dialog returns to
            // its unselected view.
            dialog.layoutSelected.setVisibility(View.GONE)
            dialog.layoutNotSelected.setVisibility(View.VISIBLE)
        }
        12 -> {
            // Selectors 12 and 13 only close their dialog, using the BaseDialog type the cast goes
            // through.
            val dialog: BaseDialog = (receiver as EmojiPickerDialog)
            dialog.dismiss()
        }
        13 -> {
            val dialog: BaseDialog = (receiver as QrCodeDialog)
            dialog.dismiss()
        }
        else -> {
            // Every selector without its own branch lands here, so its receiver must be a
            // BehaviorDetailDialog or the cast throws.
            val dialog: BaseDialog = (receiver as BehaviorDetailDialog)
            dialog.dismiss()
        }
    }
    }
}
