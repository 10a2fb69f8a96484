/*
 * Passes each product details response to an RxJava emitter as a single onNext that carries the
 * list as given, whatever the BillingResult reports. Nothing here completes the emitter or signals
 * an error.
 */
package app.ui.callbacks

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import io.reactivex.rxjava3.core.ObservableEmitter

class PurchaseEmitter(
    private val emitter: ObservableEmitter<MutableList<*>>,
    private val kind: Int
) : ProductDetailsResponseListener {
    /**
     * Emits the queried product details; a failed query gives an empty list.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val sink = emitter
        billingResult.toString()
        sink.onNext(productDetailsList)
    }
}
