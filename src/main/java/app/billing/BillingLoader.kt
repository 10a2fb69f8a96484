package app.billing

import android.text.Editable
import app.async.ResultPoster
import app.callback.BaseBillingClient
import app.callback.BillingResult
import app.callback.BillingTask
import app.callback.PurchaseListener
import constants.AppConstants
import app.core.bridge.LatitudeTracker
import app.delegate.PreRequestTracker
import app.errors.UnreachableBranchException
import app.params.ProductParamsBuilder
import app.query.ProductQueryBuilder
import app.ui.callbacks.PurchaseEmitter
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.zzbt
import com.google.android.gms.internal.play_billing.zzie
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.util.Objects
import org.litepal.crud.callback.SaveCallback

class BillingLoader(val latitude: Int) : ObservableOnSubscribe<MutableList<Purchase>>,
    SaveCallback,
    ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter {
    override fun subscribe(emitter: ObservableEmitter<MutableList<Purchase>>) {
        if (latitude == 1) {
            // connection state 2 means connected
            val flag = BillingManager.billingClient.connectionState == 2
            val client = BillingManager.billingClient
            if (flag) {
                val listener: PurchaseListener = LatitudeTracker(emitter, 1)
                if (BaseBillingClient.executeAsync(
                        BillingTask(client, listener, "inapp"),
                        30000L,
                        ResultPoster(client, listener, 11),
                        client.responseHandler(),
                        client.executorService()
                    ) == null
                ) {
                    val result = client.timeoutResult()
                    client.logFailure(9, result, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC)
                    listener.onPurchases(result, zzbt.zzk())
                }
            }else{
                emitter.tryOnError(UnreachableBranchException("loadInAppPurchase connectionState==${client.connectionState}"))
            }
        } else if (latitude == 2) {
                val flag = BillingManager.billingClient.connectionState == 2
                val client = BillingManager.billingClient
                if (flag) {
                    val listener: PurchaseListener = PreRequestTracker(emitter, 1)
                    if (BaseBillingClient.executeAsync(
                            BillingTask(client, listener, "subs"),
                            30000L,
                            ResultPoster(client, listener, 11),
                            client.responseHandler(),
                            client.executorService()
                        ) == null
                    ) {
                        val result = client.timeoutResult()
                        client.logFailure(9, result, zzie.MISSING_RESULT_FROM_EXECUTE_ASYNC)
                        listener.onPurchases(result, zzbt.zzk())
                    }
                }else{
                    emitter.tryOnError(UnreachableBranchException("loadSubsPurchase connectionState==${client.connectionState}"))
                }
            } else {
                if (latitude == 5) {
                    val builder = ProductQueryBuilder(8, false)
                    val productParams = ProductParamsBuilder(1)
                    productParams.productId = "173b90ca26d44bb686d688f663771e77"
                    productParams.productType = "inapp"
                    builder.setProductList(com.bumptech.glide.e_2.G(productParams.build()))
                    if (builder.productList == null) {
                        throw IllegalArgumentException("Product list must be set to a non empty list.")
                    }
                    val query = LatitudeTracker(builder)

                    BillingManager.billingClient.queryProductDetails(query, PurchaseEmitter(emitter, 0))
                }else{
                    val builder = ProductQueryBuilder(8, false)
                    val ids = AppConstants.subscriptionIds
                    val productList = ArrayList<Any>(3)
                    for (i in 0 until 3) {
                        val productParams = ProductParamsBuilder(1)
                        productParams.productId = ids[i]
                        productParams.productType = "subs"
                        productList.add(productParams.build())
                    }
                    builder.setProductList(productList)
                    if (builder.productList == null) {
                        throw IllegalArgumentException("Product list must be set to a non empty list.")
                    }
                    val query = LatitudeTracker(builder)

                    BillingManager.billingClient.queryProductDetails(query, PurchaseEmitter(emitter, 1))
                }

        }
    }

    companion object {
        fun handlePurchases(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            billingResult.toString()
            Objects.toString(purchases)
            com.bumptech.glide.d_2.z()
            if (billingResult.responseCode == 0 && purchases != null) {
                for (purchase in purchases) {
                    BillingManager.acknowledgePurchase(purchase)
                }
            }
        }
    }

    override fun onFinish(p0: Boolean) {
        when (latitude) {
            3 -> {
                // Nothing to do for this variant
            }

            else -> {
                p0.toString()
                com.bumptech.glide.d_2.z()
            }
        }

    }

    override fun apply(t: CornerSize): CornerSize {
        return MaskableFrameLayout.a(t)
    }

    override fun countLength(p0: Editable?): Int {
        return TextInputLayout.a(p0)
    }

    constructor(completable: Completable) : this(9)
}
