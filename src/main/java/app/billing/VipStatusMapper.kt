/*
 * Converts merged purchases into the user's VIP state, returning a display label and storing flags
 * in PreferenceStore. A fixed in-app id sets the forever flag, while ids from AppConstants.hashIds
 * count as subscriptions. A toast reports overlapping ownership, and the stored time is what
 * loadPurchases checks for its 30-day expiry.
 */
package app.billing

import constants.AppConstants
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import com.android.billingclient.api.Purchase
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.Function

class VipStatusMapper  : Function<List<Purchase>, String> {
    override fun apply(t: List<Purchase>): String {

        var VipType = ""
        var find = 0
        var foreverVip = false
        for (purchase in t) {
            // Only the first product of each purchase is checked, and first() throws if the
            // product list is empty.
            val id: String = purchase.products.first()
            when {
                id == "173b90ca26d44bb686d688f663771e77" -> {
                    // The label comes from the first matching purchase in list order. For example,
                    // for [one-month subscription, in-app], the label is the one-month text, while
                    // foreverVip is true and find is 1.
                    if (VipType.isEmpty()) {
                        VipType = App.instance.getString(R.string.being_ipro)
                    }
                    foreverVip = true
                }

                AppConstants.hashIds.contains(id) -> {
                    find++
                    if (VipType.isEmpty()) {
                        if (id == "c1a151dbd9564795938a79e1781a0ddc") {
                            VipType = App.instance.getString(R.string.being_one_month)
                        } else if (id == "fc1fa2f1f87849d5a532e83889337fd5") {
                            VipType = App.instance.getString(R.string.being_three_month)
                        } else if (id == "7bc3b8dc33eb4e779f791ee8d45b9804") {
                            VipType = App.instance.getString(R.string.being_half_year)
                        }
                    }
                }
            }
        }
        // The combined toast takes priority; the "many" toast shows only when there is no forever
        // purchase and find is at least 2.
        if (foreverVip && find > 0) {
            getString(R.string.being_ipro_and_subs).showToast()
        } else if (find > 1) {
            getString(R.string.being_vip_many).showToast()
        }

        ServiceLocator.getInstance()
        PreferenceStore.putBoolean("USER_IS_FOREVER_VIP", foreverVip)
        ServiceLocator.getInstance()
        // A single matching subscription is enough to set the temporary flag to true.
        PreferenceStore.putBoolean("USER_IS_TEMP_VIP", find > 0)
        ServiceLocator.getInstance()
        PreferenceStore.editor.putString("USER_VIP_TYPE", VipType)
        PreferenceStore.editor.commit()
        ServiceLocator.getInstance()
        val time = System.currentTimeMillis()
        // Each successful mapping renews this timestamp, which restarts the 30-day window in
        // loadPurchases.
        PreferenceStore.editor.putLong("USER_GET_GOOGLE_PLAY_VIP_TIME", time)
        PreferenceStore.editor.commit()
        return VipType
    }

    fun getString(string: Int): String {
        return App.instance.getString(string)
    }

    fun String.showToast() {
        // An empty string never produces a toast.
        if (this.isEmpty()) {
            return
        }
        Toaster.show(this)
    }

    companion object {
        val instance = VipStatusMapper()
    }
}
