/*
 * Bridges the billing library's purchase-query callback into an RxJava ObservableEmitter; the
 * label goes into the error message, so a failure names the query that produced it.
 */
package app.billing

import app.errors.UnreachableBranchException
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Passes the purchases of one product type ("loadInAppPurchase" / "loadSubsPurchase") to the
 * emitter. Only response code 0 emits them; any other code ends the stream with an error, and
 * tryOnError does not throw if the emitter is already disposed.
 */
class PurchaseQueryListener(
    private val emitter: ObservableEmitter<MutableList<Purchase>>,
    private val label: String
) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // Response code 0 is the billing library's OK code; the list is emitted as it is, even
        // when it is empty.
        if (billingResult.responseCode == 0) {
            emitter.onNext(purchases)
        } else {
            // The message includes the label, the whole result and the purchase list, so the log
            // shows what came back.
            emitter.tryOnError(UnreachableBranchException("$label billingResult==$billingResult purchases == $purchases"))
        }
    }
}
