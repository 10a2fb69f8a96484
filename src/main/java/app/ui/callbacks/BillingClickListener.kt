/*
 * Handles two buttons on OpenVipActivity by kind. Kind 0 buys the product at the adapter's
 * selected position, and any other kind shows a subscription tip dialog whose confirm button is
 * handled by DialogClickHandler with kind 2. A purchase wraps the ProductDetails in a single
 * ProductDetailsParams, adds the first offer's token for "subs" products, and launches the flow on
 * BillingManager's shared billing client.
 */
package app.ui.callbacks

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OpenVipActivity
import app.billing.BillingManager

class BillingClickListener(
    private val activity: OpenVipActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val host = activity
        when (kind) {
            0 -> {
                // Nothing is bought while no product has loaded.
                val skuDetails = host.vipAdapter.data.getOrNull(host.vipAdapter.selectedPosition) ?: return
                getProductDetails(host, skuDetails)
            }
            else -> {
                val builder = AlertDialog.Builder(host)
                builder.setMessage(R.string.subscription_tip)
                builder.setPositiveButton(R.string.confirm, DialogClickHandler(host, 2))
                builder.show()
            }
        }
    }

    /*
 * 用选中的商品详情拼凑 ProductDetailsParams，
 * 订阅类商品附带首个优惠的 offerToken，再以此发起 BillingFlow
*/
    private fun getProductDetails(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList: MutableList<BillingFlowParams.ProductDetailsParams> = java.util.ArrayList()

        val builder = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productDetails)

        // Only subscriptions get an offer token; other product types go through with the product
        // details alone.
        if (productDetails.productType == "subs") {
            val offerDetails = productDetails.getSubscriptionOfferDetails()
                ?.firstOrNull()

            // A null offer list, an empty list or a null token all become "" and reach the check
            // below, which throws IllegalArgumentException out of the click handler before any
            // flow launches.
            val selectedOfferToken = offerDetails?.offerToken ?: ""

            if (TextUtils.isEmpty(selectedOfferToken)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }

            builder.setOfferToken(selectedOfferToken)
        }
        productDetailsParamsList.add(builder.build())

        val params = BillingFlowParams
            .newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        BillingManager.billingClient.launchBillingFlow(activity, params)
    }
}
