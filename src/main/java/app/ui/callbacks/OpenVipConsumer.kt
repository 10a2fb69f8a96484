/*
 * Receives RxJava results for the VIP screen. Kind 0 loads a product list into the adapter, kind 1
 * handles success, and any other kind handles an error. Both of the last two hide the loading
 * dialog and refresh the VIP state, and only the error path also reports the Throwable.
 */
package app.ui.callbacks

import com.android.billingclient.api.ProductDetails
import com.mimeza.carptree.ui.activity.OpenVipActivity
import io.reactivex.rxjava3.functions.Consumer
import app.schedule.ErrorReporter

class OpenVipConsumer(
    private val activity: OpenVipActivity,
    private val kind: Int
) : Consumer<Any?> {
    override fun accept(data: Any?) {
        val a = activity
        when (kind) {
            0 -> a.vipAdapter.setNewData(data as ArrayList<ProductDetails>)
            1 -> {
                val msg = data as String
                a.dismissLoadingDialog()
                OpenVipActivity.updateVipState(a)
            }
            else -> {
                val e = data as Throwable
                a.dismissLoadingDialog()
                OpenVipActivity.updateVipState(a)
                ErrorReporter.report(e)
            }
        }
    }
}
