package app.billing

import androidx.transition.H_2
import app.callback.BaseBillingClient
import app.callback.BillingClientBuilder
import app.callback.ExtendedBillingClient
import app.delegate.AcknowledgeRequest
import app.options.PendingPurchaseOptions
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Objects

object BillingManager{
    val billingClient: BaseBillingClient
    var retryCount = 0

    init {
        val purchasesListener = BillingLoader(0)
        val app = H_2.v()
        val builder = BillingClientBuilder(app)
        builder.listener = purchasesListener
        builder.pendingPurchasesParams = PendingPurchaseOptions(11)
        if (builder.listener == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        if (builder.pendingPurchasesParams == null) {
            throw IllegalArgumentException("Pending purchases for one-time products must be supported.")
        }
        val client: BaseBillingClient
        if (builder.listener != null) {
            val params = builder.pendingPurchasesParams as PendingPurchaseOptions
            val listener = builder.listener as BillingLoader
            client = if (builder.useExtendedClient()) {
                ExtendedBillingClient(params, app, listener, builder)
            } else {
                BaseBillingClient(params, app, listener, builder)
            }
        } else {
            val params = builder.pendingPurchasesParams as PendingPurchaseOptions
            client = if (builder.useExtendedClient()) {
                ExtendedBillingClient(params, app, builder)
            } else {
                BaseBillingClient(params, app, builder)
            }
        }
        billingClient = client
    }

    fun acknowledgePurchase(purchase: Purchase) {
        Objects.toString(purchase)
        com.bumptech.glide.d_2.z()

        // 4 is the raw "pending" state; everything else counts as purchased
        val state = if (purchase.c.optInt("purchaseState", 1) != 4) 1 else 2
        if (state == 1) {
            val json = purchase.c
            if (!json.optBoolean("acknowledged", true)) {
                val token = json.optString(
                    "token",
                    json.optString("purchaseToken")
                )
                if (token == null) {
                    throw IllegalArgumentException("Purchase token must be set")
                }
                val acknowledge = AcknowledgeRequest(9, false)
                acknowledge.purchaseToken = token
                billingClient.acknowledge(acknowledge)
            }
        }
    }


    fun startConnection() {
        if (retryCount >= 3) {
            return
        }
        // connection state 2 means connected, 1 means connecting
        val flag =
            billingClient.connectionState == 2
        val client = billingClient
        if (!flag || client.connectionState != 1) {
            retryCount++
            client.connect(PurchaseMerger())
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

        return Observable.zip(inAppPurchases, subsPurchases, PurchaseMerger.instance)
            .subscribeOn(Schedulers.io())
            .retry(3)
            .observeOn(AndroidSchedulers.mainThread())
            .map(VipStatusMapper.instance)
    }
}
