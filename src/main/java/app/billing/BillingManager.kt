/*
 * Owns the app's single BillingClient and the logic that connects it and turns owned purchases
 * into a cached VIP status. startConnection caps connection attempts with retryCount, and
 * PurchaseMerger, the connection listener, resets that count on disconnect and calls loadPurchases
 * once setup succeeds. loadPurchases zips the in-app and subscription queries, merges them and
 * maps the result to a VIP label.
 */
package app.billing

import com.mimeza.carptree.App
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Objects

object BillingManager{
    val billingClient: BillingClient
    /**
     * This count rises on each real connection attempt and stops further attempts at 3. Only
     * onBillingServiceDisconnected sets it back to 0.
     */
    var retryCount = 0

    /**
     * The init block runs on first access to BillingManager, so App.instance must already be set
     * by then.
     */
    init {
        val purchasesListener = BillingLoader(0)
        val app = App.instance
        billingClient = BillingClient.newBuilder(app)
            .setListener(purchasesListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    fun acknowledgePurchase(purchase: Purchase) {
        Objects.toString(purchase)

        // Pending purchases are not acknowledged; everything else counts as purchased
        val state = purchase.purchaseState
        // Acknowledgement happens only for purchases that are PURCHASED and not yet acknowledged,
        // so calling this twice for the same purchase sends at most one request per state change.
        if (state == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val token = purchase.purchaseToken
                val acknowledge = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                billingClient.acknowledgePurchase(acknowledge) { PurchaseMerger.logResult(it) }
            }
        }
    }


    fun startConnection() {
        // For example, three failed setups raise the count to 1, 2 and 3, and later calls return
        // here until a disconnect resets it.
        if (retryCount >= 3) {
            return
        }
        // connection state 2 means connected, 1 means connecting
        val flag =
            billingClient.connectionState == BillingClient.ConnectionState.CONNECTED
        val client = billingClient
        // Skipping the CONNECTING state avoids a second startConnection while one is still in
        // progress.
        if (!flag && client.connectionState != BillingClient.ConnectionState.CONNECTING) {
            retryCount++
            client.startConnection(PurchaseMerger())
        }
    }

    fun loadPurchases(): Observable<String> {
        val time = System.currentTimeMillis()
        ServiceLocator.getInstance()

        // Cached VIP flags expire after 30 days without a refresh
        if (time - PreferenceStore.preferences.getLong("USER_GET_GOOGLE_PLAY_VIP_TIME", 0L) > 60 * 60 * 24 * 30 * 1000L) {
            ServiceLocator.getInstance()
            PreferenceStore.remove("USER_IS_FOREVER_VIP")
            ServiceLocator.getInstance()
            PreferenceStore.remove("USER_IS_TEMP_VIP")
            ServiceLocator.getInstance()
            PreferenceStore.remove("USER_VIP_TYPE")
        }

        val inAppPurchases = Observable.create(BillingLoader(1))
        val subsPurchases = Observable.create(BillingLoader(2))

        // zip waits for one list from each source. The main-thread switch comes before map because
        // VipStatusMapper shows toasts and writes preferences.
        return Observable.zip(inAppPurchases, subsPurchases, PurchaseMerger.instance)
            .subscribeOn(Schedulers.io())
            .retry(3)
            .observeOn(AndroidSchedulers.mainThread())
            .map(VipStatusMapper.instance)
    }
}
