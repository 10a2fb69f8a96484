/*
 * Tests the poster for a daily habit. Opened with the habit in the "behavior" extra, it shows the
 * habit's text, its day count, today's date, a quote and a QR code on a card picture. open saves a
 * habit worth 2 with 5 completed days, builds the screen visible and settles. menu taps the save
 * action and picks a popup item by index: 0 picks a picture of one's own, 1 edits the poster text,
 * 2 hides the QR code. resource reads which drawable resource an ImageView was made from.
 */
package com.mimeza.carptree.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.DateUtils
import app.schedule.PreferenceStore
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** The poster of a daily habit, opened as the Daily tab opens it (extra "behavior"). */
@RunWith(RobolectricTestRunner::class)
class ShareDailyToDoActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() = Screens.freshInstall()

    private fun open(): ShareDailyToDoActivity {
        val read = Behavior().apply { content = "Read"; score = 2; completeDayCount = 5 }.also { it.save() }
        val intent = Intent(app, ShareDailyToDoActivity::class.java).putExtra("behavior", read)
        // visible() gives the views real sizes, which the share test needs for the captured
        // picture's width.
        return Robolectric.buildActivity(ShareDailyToDoActivity::class.java, intent).setup().visible().get()
            .also { Screens.settle() }
    }

    private fun ShareDailyToDoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun android.widget.ImageView.resource() = shadowOf(drawable).createdFromResId

    private fun ShareDailyToDoActivity.menu(item: Int) {
        findViewById<View>(R.id.action_save).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(item))
        Screens.settle()
    }

    @Test
    fun posterShowsTheHabitItsDaysTodayAQuoteAndTheQrCode() {
        val poster = open()
        assertEquals("Read", poster.text(R.id.tv_share_content))
        assertEquals("5", poster.text(R.id.tv_share_count))
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()), poster.text(R.id.tv_share_date))
        // The shown quote must be one of the array's entries wrapped in curly quotes.
        val quotes = app.resources.getStringArray(R.array.share_daily_todo_quotes).map { "\u201c$it\u201d" }
        assertTrue(poster.text(R.id.tv_share_quote) in quotes)
        assertEquals(View.VISIBLE, poster.getQrCodeView().visibility)
        // With no template chosen, the card uses bg_01.
        assertEquals(R.drawable.share_daily_todo_card_bg_01, poster.posterImage.resource())
    }

    @Test
    fun tappingATemplateSelectsItAndChangesTheCard() {
        val poster = open()
        val list = poster.findViewById<RecyclerView>(R.id.rv_share_template)
        // Template position 2 draws bg_00 and moves the check circle from position 0 to 2.
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        Screens.settle()
        assertEquals(2, poster.shareAdapter.selectedPosition)
        assertEquals(R.drawable.share_daily_todo_card_bg_00, poster.posterImage.resource())
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.checked_circle).visibility)
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.checked_circle).visibility)
    }

    @Test
    fun shareSavesThePosterPictureAndOffersTheShareSheet() {
        val poster = open()
        // sharedPicture runs the click and returns the picture the share saved, whose width must
        // equal the capture layout's.
        val picture = Screens.sharedPicture(poster) { poster.findViewById<View>(R.id.share_behavior_tree_btn_confirm).performClick() }
        assertEquals(poster.findViewById<View>(R.id.layout_share_capture).width, picture.width)
    }

    @Test
    fun shareBeforeTheCardIsLaidOutOpensNoShareSheet() {
        val intent = Intent(app, ShareDailyToDoActivity::class.java).putExtra("behavior", Behavior("Read", 2).also { it.save() })
        // Built with create only, so the card is never measured; sharing then finds nothing to
        // capture and starts no share sheet.
        val poster = Robolectric.buildActivity(ShareDailyToDoActivity::class.java, intent).create().get()
        poster.findViewById<View>(R.id.share_behavior_tree_btn_confirm).performClick()
        assertNull(shadowOf(poster).nextStartedActivity)
    }

    @Test
    fun cancelCloses() {
        val poster = open()
        poster.findViewById<View>(R.id.share_behavior_tree_btn_cancel).performClick()
        assertTrue(poster.isFinishing)
    }

    @Test
    fun menuHidesTheQrCodeSetsThePosterTextAndPutsAPictureOfOnesOwn() {
        val poster = open()
        poster.menu(2)
        assertEquals(View.INVISIBLE, poster.getQrCodeView().visibility)
        // Hiding the QR code is remembered under SHARE_DAILY_TODO_SHOW_QRCODE, which reads as
        // shown when unset.
        assertFalse(PreferenceStore.prefs.getBoolean("SHARE_DAILY_TODO_SHOW_QRCODE", true))

        poster.menu(1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The edit dialog's field is prefilled with the shown quote, and its positive button
        // writes the new text back to the poster.
        val field = dialog.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText
        assertEquals(poster.text(R.id.tv_share_quote), field.text.toString())
        field.setText("Keep going")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
        assertEquals("Keep going", poster.text(R.id.tv_share_quote))

        // The permissions are granted first so the picker opens at once instead of a permission
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        poster.menu(0)
        val picker = shadowOf(poster).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        // The resource URI of an app drawable is returned as the chosen picture.
        val own = Uri.parse("android.resource://${app.packageName}/${R.drawable.share_daily_todo_card_bg_05}")
        shadowOf(poster).receiveResult(picker, Activity.RESULT_OK, Intent().setData(own))
        Screens.settle()
        // A picture of one's own clears the template selection to -1 and replaces the card.
        assertEquals(-1, poster.shareAdapter.selectedPosition)
        assertEquals(R.drawable.share_daily_todo_card_bg_05, poster.posterImage.resource())
    }
}
