package app.billing

import app.callback.BillingResult
import app.readonly.CollectionUtils
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.functions.BiFunction

class PurchaseMerger : BiFunction<MutableList<Purchase>, MutableList<Purchase>, List<Purchase>> {
    override fun apply(t1: MutableList<Purchase>, t2: MutableList<Purchase>): List<Purchase> {
        val purchases: MutableList<Purchase> = ArrayList()
        purchases.addAll(t1)
        purchases.addAll(CollectionUtils.filterWith(t2, PurchaseFilter()))
        // 4 is the raw "pending" purchase state
        val settled = purchases.filter {
            it.c.optInt("purchaseState", 1) != 4
        }
        settled.forEach {
            BillingManager.acknowledgePurchase(it)
        }
        return settled
    }
    companion object {
        val instance = PurchaseMerger()
        fun logResult(billingResult: BillingResult) {
            billingResult.toString()
            com.bumptech.glide.d_2.z()
        }
    }

    fun retryConnect() {
        BillingManager.retryCount = 0
        BillingManager.startConnection()
    }

    fun onSetupFinished(billingResult: BillingResult) {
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
