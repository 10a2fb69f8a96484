package app.ui.callbacks

import com.android.billingclient.api.BillingResult
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.AbstractCollection

class PurchaseEmitter(
    private val emitter: ObservableEmitter<AbstractCollection<*>>,
    private val kind: Int
) {
    /**
     * queryResult.b must be an AbstractCollection, or the cast throws before anything is emitted.
     */
    fun emitPurchases(billingResult: BillingResult, queryResult: E0.c_2) {
        val sink = emitter
        billingResult.toString()
        com.bumptech.glide.d_2.z()
        sink.onNext(queryResult.b as AbstractCollection<*>)
    }
}
