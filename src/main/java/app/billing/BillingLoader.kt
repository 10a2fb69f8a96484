/*
 * Bridges Google Play Billing callbacks into RxJava Observables, with the constructor's latitude
 * value choosing the query. Values 1 and 2 query owned in-app and subscription purchases, 5
 * queries details for one in-app product, and any other value queries details for three
 * subscription products. The same class also serves as the BillingClient's purchase-update
 * listener and as a LitePal save callback.
 */
package app.billing

import app.errors.UnreachableBranchException
import app.ui.callbacks.PurchaseEmitter
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import constants.AppConstants
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.util.Objects
import org.litepal.crud.callback.SaveCallback

/**
 * latitude is fixed at construction and read on every subscribe, so each instance always runs the
 * same query.
 */
class BillingLoader(val latitude: Int) : ObservableOnSubscribe<MutableList<Purchase>>,
    SaveCallback, PurchasesUpdatedListener {
    override fun subscribe(emitter: ObservableEmitter<MutableList<Purchase>>) {
        // When the client is not connected, an error is emitted instead of a query. Inside
        // BillingManager.loadPurchases this fails the zip, and retry(3) then resubscribes both
        // sources.
        if (latitude == 1) {
            // connection state 2 means connected
            val flag = BillingManager.billingClient.connectionState == BillingClient.ConnectionState.CONNECTED
            val client = BillingManager.billingClient
            if (flag) {
                // The emitter and a label string go to PurchaseQueryListener, which receives the
                // asynchronous query result.
                val listener = PurchaseQueryListener(emitter, "loadInAppPurchase")
                client.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    listener
                )
            }else{
                emitter.tryOnError(UnreachableBranchException("loadInAppPurchase connectionState==${client.connectionState}"))
            }
        } else if (latitude == 2) {
                val flag = BillingManager.billingClient.connectionState == BillingClient.ConnectionState.CONNECTED
                val client = BillingManager.billingClient
                if (flag) {
                    val listener = PurchaseQueryListener(emitter, "loadSubsPurchase")
                    client.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                        listener
                    )
                }else{
                    emitter.tryOnError(UnreachableBranchException("loadSubsPurchase connectionState==${client.connectionState}"))
                }
            } else {
                // PurchaseEmitter is given the raw emitter with mode 0 here and mode 1 in the
                // subscription branch, so that it can tell the two product-detail queries apart.
                if (latitude == 5) {
                    val builder = QueryProductDetailsParams.newBuilder()
                    val productParams = QueryProductDetailsParams.Product.newBuilder()
                    productParams.setProductId("173b90ca26d44bb686d688f663771e77")
                    productParams.setProductType("inapp")
                    builder.setProductList(listOf(productParams.build()))
                    val query = builder.build()

                    // The product lists go out through the same emitter; the caller reads them as products.
                    @Suppress("UNCHECKED_CAST")
                    BillingManager.billingClient.queryProductDetailsAsync(query, PurchaseEmitter(emitter as ObservableEmitter<MutableList<*>>, 0))
                }else{
                    // This branch also handles 0 and 9. It reads hashIds[0..2], so hashIds must
                    // hold at least three entries or an IndexOutOfBoundsException is thrown.
                    val builder = QueryProductDetailsParams.newBuilder()
                    val ids = AppConstants.hashIds
                    val productList = ArrayList<QueryProductDetailsParams.Product>(3)
                    for (i in 0 until 3) {
                        val productParams = QueryProductDetailsParams.Product.newBuilder()
                        productParams.setProductId(ids[i])
                        productParams.setProductType("subs")
                        productList.add(productParams.build())
                    }
                    builder.setProductList(productList)
                    val query = builder.build()

                    @Suppress("UNCHECKED_CAST")
                    BillingManager.billingClient.queryProductDetailsAsync(query, PurchaseEmitter(emitter as ObservableEmitter<MutableList<*>>, 1))
                }

        }
    }

    /**
     * The BillingLoader(0) created in BillingManager's init is registered as the client listener,
     * so every purchase update arrives here.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        handlePurchases(billingResult, purchases)
    }

    companion object {
        /**
         * Only response code 0 with a non-null list leads to acknowledging each purchase; all
         * other results are dropped. The toString calls do not affect the outcome.
         */
        fun handlePurchases(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            billingResult.toString()
            Objects.toString(purchases)
            if (billingResult.responseCode == 0 && purchases != null) {
                for (purchase in purchases) {
                    BillingManager.acknowledgePurchase(purchase)
                }
            }
        }
    }

    /**
     * Neither branch changes any state, so a save result never affects billing.
     */
    override fun onFinish(p0: Boolean) {
        when (latitude) {
            3 -> {
                // Nothing to do for this variant
            }

            else -> {
                p0.toString()
            }
        }

    }

    /**
     * The Completable is not read; this constructor creates an instance with latitude 9, which
     * subscribe sends to the subscription product-details branch.
     */
    constructor(completable: Completable) : this(9)
}
