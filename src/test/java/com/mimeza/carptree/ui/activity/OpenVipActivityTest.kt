/*
 * Checks VIP status at start, the VIP screen and purchases against InAppBillingService, whose
 * owned purchases and buy requests the tests set and read directly. Status lives in
 * PreferenceStore flags and a VIP type string. refreshed reports whether the store query has
 * stamped its time, which marks the check at start as done. openVip walks Home, the Mine tab and
 * the VIP row, then waits for four products, the refresh and a closed loading dialog, so every
 * test sees a settled screen.
 */
package com.mimeza.carptree.ui.activity

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.PreferenceStore
import com.android.vending.billing.InAppBillingService
import com.google.android.material.card.MaterialCardView
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.ui.activity.BehaviorSteps.home
import com.mimeza.carptree.ui.activity.BehaviorSteps.mineRow
import constants.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** VIP status at start, the VIP screen and purchases, with the Play Store's stand-in. */
@RunWith(RobolectricTestRunner::class)
class OpenVipActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * The id of the one-time lifetime product, which the list shows after the subscription ids.
     */
    private val lifetimeId = "173b90ca26d44bb686d688f663771e77"

    @Before
    fun setUp() = Screens.freshInstall()

    /**
     * A missing time reads as 0, so any positive value means the refresh has run at least once.
     */
    private fun refreshed() = PreferenceStore.preferences.getLong("USER_GET_GOOGLE_PLAY_VIP_TIME", 0L) > 0

    /** Home, the Mine tab, its VIP row, then the VIP screen with its products and refresh done. */
    private fun openVip() = mineRow<OpenVipActivity>(R.id.mine_row_vip, home(fresh = false)).also { vip ->
        Screens.until { vip.vipAdapter.data.size == 4 && refreshed() && vip.loadingDialog?.isShowing != true }
    }

    private fun rowTexts(vip: OpenVipActivity, id: Int): List<String> {
        val list = vip.findViewById<RecyclerView>(R.id.rv_vip_products)
        // Reads one TextView per child in screen order, so only rows attached to the list are
        // seen.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun startAsksTheStoreAndStaysUnpaid() {
        home(fresh = false)
        // Waiting on refreshed shows that start asked the store even with nothing owned.
        Screens.until { refreshed() }

        assertFalse(PreferenceStore.getBoolean("USER_IS_FOREVER_VIP"))
        assertFalse(PreferenceStore.getBoolean("USER_IS_TEMP_VIP"))
        // With nothing owned, the VIP type is stored as an empty string rather than left unset.
        assertEquals("", PreferenceStore.preferences.getString("USER_VIP_TYPE", null))
    }

    @Test
    fun ownedLifetimeAndSubscriptionPurchasesAreAcknowledgedMappedToastedAndShownOnTheVipScreen() {
        // One owned one-time purchase and one owned subscription; both must be acknowledged once
        // the screen opens.
        InAppBillingService.addPurchase("inapp", lifetimeId)
        InAppBillingService.addPurchase("subs", AppConstants.hashIds[0])

        val vip = openVip()

        assertTrue(InAppBillingService.isAcknowledged(lifetimeId))
        assertTrue(InAppBillingService.isAcknowledged(AppConstants.hashIds[0]))
        assertTrue(PreferenceStore.getBoolean("USER_IS_FOREVER_VIP"))
        assertTrue(PreferenceStore.getBoolean("USER_IS_TEMP_VIP"))
        // Owning the lifetime product decides the stored VIP type, while the toast names both
        // kinds.
        assertEquals(app.getString(R.string.being_ipro), PreferenceStore.preferences.getString("USER_VIP_TYPE", null))
        assertEquals(app.getString(R.string.being_ipro_and_subs), ShadowToast.getTextOfLatestToast())
        assertEquals(vip.getString(R.string.being_ipro), vip.findViewById<TextView>(R.id.tv_vip_state).text)
        assertTrue(vip.findViewById<View>(R.id.iv_vip_badge).isShown)
    }

    @Test
    fun vipScreenListsProductsInOrderWithPricesAndBuysTheSelectedOne() {
        val vip = openVip()

        // The three subscription ids come in hashIds order, then the lifetime id; the prices line
        // up row by row.
        assertEquals(AppConstants.hashIds.toList() + lifetimeId, rowTexts(vip, R.id.vip_name))
        assertEquals(listOf("US$1.99", "US$2.99", "US$3.99", "US$1.99"), rowTexts(vip, R.id.vip_price))
        val list = vip.findViewById<RecyclerView>(R.id.rv_vip_products)
        // Clicking the third card checks it and leaves the first unchecked, so only one product is
        // selected.
        list.getChildAt(2).findViewById<View>(R.id.card).performClick()
        Screens.settle()
        assertTrue(list.getChildAt(2).findViewById<MaterialCardView>(R.id.card).isChecked)
        assertFalse(list.getChildAt(0).findViewById<MaterialCardView>(R.id.card).isChecked)

        vip.findViewById<View>(R.id.btn_buy_vip).performClick()
        // The buy request is made asynchronously. Afterwards the status stays none, since a
        // request alone adds no purchase.
        Screens.until { InAppBillingService.buyRequests().isNotEmpty() }
        Screens.settle()
        assertEquals(listOf(AppConstants.hashIds[2]), InAppBillingService.buyRequests())
        assertEquals(vip.getString(R.string.vip_state_none), vip.findViewById<TextView>(R.id.tv_vip_state).text)

        vip.findViewById<View>(R.id.tv_subscription_tip).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the subscription tip dialog starts a smooth scroll to the title, and a second
        // of idle time lets it run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val scroll = vip.findViewById<NestedScrollView>(R.id.vip_scroll_view)
        scroll.computeScroll() // a frame after the smooth scroll's time
        assertEquals(vip.findViewById<TextView>(R.id.vip_title).top, scroll.scrollY)
    }
}
