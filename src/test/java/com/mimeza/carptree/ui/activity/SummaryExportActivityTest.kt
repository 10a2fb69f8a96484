/*
 * Drives SummaryExportActivity under Robolectric over four days of 2024 check-ins that setUp
 * writes straight to the database, then reads the rendered screen back: header numbers, rank lists
 * and the score chart. Every test opens the screen through open, which sets the type, year and
 * month extras, so the only inputs are the intent and the saved rows. The helpers text and ranks
 * turn views into strings, so assertions compare plain lists. Later tests pick a theme from the
 * preview list and then export or share, checking the VIP prompt, the picture size and the failure
 * toast.
 */
package com.mimeza.carptree.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.github.mikephil.charting.charts.LineChart
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.business.db.model.RecordBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.GregorianCalendar

/** The month or year summary image, started by its intent on check-ins the test saves. */
@RunWith(RobolectricTestRunner::class)
class SummaryExportActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @Before
    fun setUp() {
        Screens.freshInstall()
        // Only Read is built with the third argument true, matching the one daily habit the March
        // summary reports; Smoke's score of -1 puts it in the third rank list.
        val read = Behavior("Read", 2, true).also { it.save() }
        val run = Behavior("Run", 3).also { it.save() }
        val smoke = Behavior("Smoke", -1).also { it.save() }
        // Two March days, one February day and one April day, so the March tests can show that 29
        // February and 1 April are left out, while the year test sees all four; day scores are
        // 2·1+3·3 = 11, 2−1 = 1, 3·5 = 15 and −1·4 = −4.
        day(3, 1, read to 1, run to 3)
        day(3, 3, read to 1, smoke to 1)
        day(2, 29, run to 5)
        day(4, 1, smoke to 4)
    }

    /** One day of 2024 as the Home tab saves it: its check-ins and a Record of their total score. */
    private fun day(month: Int, day: Int, vararg done: Pair<Behavior, Int>) {
        // Local midnight of the date in whole seconds since the epoch, as an Int;
        // GregorianCalendar months start at 0, so March is passed as 2.
        val time = (GregorianCalendar(2024, month - 1, day).timeInMillis / 1000).toInt()
        // Each check-in row copies the behaviour's id, text and score along with that day's count,
        // and every row of the day shares one time value.
        val rows = done.map { (b, n) ->
            RecordBehavior().apply { behaviorId = b.id; content = b.content; score = b.score; count = n; this.time = time }
                .also { it.save() }
        }
        // The Record carries the same time and the rows just saved, so both tables agree on the
        // day.
        Record().apply { this.time = time; behaviors = ArrayList(rows) }.save()
    }

    private fun open(type: String, month: Int): SummaryExportActivity {
        val intent = Intent(app, SummaryExportActivity::class.java)
            .putExtra("summary_type", type).putExtra("summary_year", 2024).putExtra("summary_month", month)
        // visible() attaches the window so views get measured, which the export test relies on
        // when it compares the picture with captureLayout's width and height.
        return Robolectric.buildActivity(SummaryExportActivity::class.java, intent).setup().visible().get()
            .also { Screens.settle() }
    }

    private fun SummaryExportActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Children without a nameText view are skipped, so only rank rows enter the list; each kept
     * row becomes "name count".
     */
    private fun SummaryExportActivity.ranks(id: Int) = findViewById<LinearLayout>(id).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.nameText) != null }
            .map { "${(it.findViewById<TextView>(R.id.nameText)).text} ${(it.findViewById<TextView>(R.id.countTextView)).text}" }
    }

    @Test
    fun monthSummaryCountsTheMonthsCheckInsOnly() {
        val summary = open("MONTH", 3)
        assertEquals("2024年03月总结", summary.text(R.id.summaryTitleText))
        // 31 days, 2 with check-ins; good habits 2 + 3 times, the bad one once.
        assertEquals(listOf("31", "2", "5", "1"), listOf(R.id.row1Text1, R.id.row1Text2, R.id.row1Text3, R.id.row1Text4).map { summary.text(it) })
        assertEquals("Kept best: Run, 3 times", summary.text(R.id.countText))
        assertEquals("1 daily habits, 2 days checked in", summary.text(R.id.row3Text2))
        assertEquals(listOf("Read 2 days"), summary.ranks(R.id.rankLayout1))
        // Rank two orders good habits by times done: Run 3 comes before Read 1+1 = 2.
        assertEquals(listOf("Run 3 times", "Read 2 times"), summary.ranks(R.id.rankLayout2))
        assertEquals(listOf("Smoke 1 times"), summary.ranks(R.id.rankLayout3))
        // One point a day: 1 March scores 2 + 9, 3 March 2 - 1.
        val points = summary.findViewById<LineChart>(R.id.lineChart).data.getDataSetByIndex(0)
        // 31 entries means every March day has a point, days without check-ins included.
        assertEquals(31, points.entryCount)
        // Index 1 is 2 March, which has no check-ins, so its point is 0.
        assertEquals(listOf(11f, 0f, 1f), (0..2).map { points.getEntryForIndex(it).y })
    }

    @Test
    fun aRejectedKeyClosesTheScreen() {
        // Month 13 lies outside 1 to 12 and WEEK is not a summary type the screen accepts, so each
        // start ends with the activity finishing.
        assertTrue(open("MONTH", 13).isFinishing)
        assertTrue(open("WEEK", 3).isFinishing)
    }

    @Test
    fun yearSummaryHasAPointAMonthAndAProThemesExportAsksANonVipUserToGoVip() {
        // A year summary is opened with month 0; its day count is 366 because 2024 is a leap year.
        val summary = open("YEAR", 0)
        assertEquals("366", summary.text(R.id.row1Text1))
        val points = summary.findViewById<LineChart>(R.id.lineChart).data.getDataSetByIndex(0)
        // Twelve monthly points: February 15 from 29 February, March 11 + 1 = 12, April −4, every
        // other month 0.
        assertEquals(listOf(0f, 15f, 12f, -4f) + List(8) { 0f }, (0 until points.entryCount).map { points.getEntryForIndex(it).y })

        val previews = summary.findViewById<RecyclerView>(R.id.recyclerView)
        // Clicking the second preview applies theme 1, whose colour the capture layout takes as
        // its background.
        previews.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screens.settle()
        assertEquals(app.getColor(R.color.column_2_title_color), (summary.captureLayout.background as ColorDrawable).color)
        summary.exportButton.performClick()
        // Without VIP the export stops at a dialog carrying the pro_theme message, and its
        // positive button leads to OpenVipActivity.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.pro_theme), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
        assertEquals(OpenVipActivity::class.java.name, shadowOf(summary).nextStartedActivity.component!!.className)
    }

    @Test
    fun exportPutsThePictureInTheMediaStoreAndOffersTheShareSheet() {
        val summary = open("MONTH", 3)
        val picture = Screens.sharedPicture(summary) { summary.exportButton.performClick() }
        // The exported picture has exactly captureLayout's pixel size.
        assertEquals(summary.captureLayout.width to summary.captureLayout.height, picture.width to picture.height)
    }

    @Test
    fun anotherThemeAfterLoadRecoloursTheChartAndTheRanks() {
        val summary = open("MONTH", 3)
        summary.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Screens.settle()
        val theme = summary.themes[1]
        // A theme chosen after the data has loaded still reaches the chart's line colour and the
        // rank rows' text colour.
        assertEquals(app.getColor(theme.accentColorRes), summary.lineChart.data.getDataSetByIndex(0).getColor(0))
        val rank = summary.findViewById<LinearLayout>(R.id.rankLayout2).getChildAt(0).findViewById<TextView>(R.id.nameText)
        assertEquals(app.getColor(theme.primaryTextColorRes), rank.currentTextColor)
    }

    @Test
    fun shareWhenTheMediaStoreCannotStoreThePictureSaysSo() {
        val summary = open("MONTH", 3)
        // Writing to this media URI throws SecurityException, so storing the picture fails; the
        // screen must then show the failure toast and start no activity.
        shadowOf(app.contentResolver).registerOutputStreamSupplier(Uri.parse("content://media/external/images/media/1")) { throw SecurityException() }
        summary.shareButton.performClick()
        assertEquals(app.getString(R.string.failure), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(summary).nextStartedActivity)
    }
}
