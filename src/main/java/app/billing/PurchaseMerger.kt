/*
 * Combines the zipped purchase lists and, as the BillingClient state listener, drives the
 * connection cycle. A successful setup starts loadPurchases, a failed setup retries through
 * startConnection, and a disconnect resets the retry cap and reconnects.
 */
package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.functions.BiFunction

class PurchaseMerger : BiFunction<MutableList<Purchase>, MutableList<Purchase>, List<Purchase>>, BillingClientStateListener {
    override fun apply(t1: MutableList<Purchase>, t2: MutableList<Purchase>): List<Purchase> {
        val purchases: MutableList<Purchase> = ArrayList()
        purchases.addAll(t1)
        // Only the second (subscription) list passes through PurchaseFilter; the first list is
        // added whole.
        purchases.addAll(t2.filter(PurchaseFilter()))
        // Pending purchases are dropped
        val settled = purchases.filter {
            it.purchaseState != Purchase.PurchaseState.PENDING
        }
        settled.forEach {
            // acknowledgePurchase itself skips purchases that are not PURCHASED or are already
            // acknowledged.
            BillingManager.acknowledgePurchase(it)
        }
        return settled
    }
    companion object {
        val instance = PurchaseMerger()
        fun logResult(billingResult: BillingResult) {
            billingResult.toString()
        }
    }

    override fun onBillingServiceDisconnected() {
        // Without this reset, a client that had already used its three attempts could never
        // reconnect.
        BillingManager.retryCount = 0
        BillingManager.startConnection()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            BillingManager.loadPurchases().subscribe(
                LogConsumer.STRING_HANDLER,
                LogConsumer.ERROR_HANDLER
            )
        } else {
            BillingManager.startConnection()
        }
    }
}
