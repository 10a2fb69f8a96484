/*
 * Serves as a predicate over purchases; only the first product ID of each purchase is checked
 * against AppConstants.hashIds.
 */
package app.billing

import com.android.billingclient.api.Purchase
import constants.AppConstants

/** Keeps the subscription purchases whose product is one of the app's subscriptions. */
class PurchaseFilter : (Purchase) -> Boolean {
    override fun invoke(purchase: Purchase): Boolean = AppConstants.hashIds.contains(purchase.products.first())
}
