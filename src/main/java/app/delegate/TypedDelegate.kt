/*
 * Routes Android callbacks to the object passed in as target, casting it to the type each callback
 * expects: a score editor, an RxJava emitter for billing results, or a record calendar dialog.
 * Selecting a calendar day updates the dialog's header and current record. If the dialog holds a
 * date consumer, it then branches on that consumer's kind to show a record, load diaries, or move
 * the home screen to the chosen day. Each method assumes target has the matching type, and a
 * mismatch throws ClassCastException.
 */
package app.delegate

import android.view.View
import android.widget.TextView
import app.bundle.DiaryMarks
import app.schedule.DateUtils
import app.ui.RecordCalendarFragment
import app.ui.callbacks.DiaryListHost
import com.android.billingclient.api.BillingResult
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hjq.toast.Toaster
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import errors.BillingException
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Target is cast again on every call, so only the method that matches target's runtime type may be
 * invoked on a given instance.
 */
class TypedDelegate : CalendarView.OnCalendarSelectListener {
    @JvmField
    var target: Any? = null
    @JvmField
    val kind: Int

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    fun onScoreSelected(index: Int) {
        val activity = target as EditSingleBehaviorActivity
        val behavior = activity.currentBehavior()
        // Options are strings such as "+3" or "-2". Stripping the plus sign gives 3 or -2 to
        // parseInt, which throws NumberFormatException on any other text.
        val raw = activity.scoreOptions[index] as String
        behavior.score = Integer.parseInt(raw.replace("+", ""))
        activity.refreshScore()
    }

    override fun onCalendarOutOfRange(calendar: Calendar) {
        // Not handled.
    }

    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<*>) {
        billingResult.toString()
        purchases.toString()
        // Response code 0 is the billing success code, and only then are the purchases emitted.
        // Otherwise tryOnError reports a BillingException that carries both values, without
        // throwing if the stream is already disposed.
        val isOk = billingResult.responseCode == 0
        val emitter = target as ObservableEmitter<Any>
        if (isOk) {
            emitter.onNext(purchases)
        } else {
            emitter.tryOnError(BillingException("loadSubsPurchase billingResult==$billingResult purchases == $purchases"))
        }
    }

    override fun onCalendarSelect(day: Calendar, isClick: Boolean) {
        val dialog = target as RecordCalendarFragment
        (dialog.binding!!.todayText as TextView).visibility = View.VISIBLE
        val binding = dialog.binding!!
        val yearMonth = dialog.getString(R.string.year_month_param, day.year, day.month)
        (binding.titleText as TextView).text = yearMonth
        (dialog.binding!!.todayText as TextView).text = day.day.toString()

        // Records are keyed by the day's string form. A missing entry leaves record null, which
        // both consumer branches below treat as nothing to show.
        dialog.record = dialog.recordsByDate[day.toString()] as Record?

        val callback = dialog.schemeDateConsumer ?: return
        // Reached only when the dialog has a date consumer. Without one, a selection just updates
        // the header and dialog.record. The value day.timeInMillis is the chosen day in epoch
        // milliseconds.
        val date = day.timeInMillis
        val record = dialog.record
        when (callback.kind) {
            // Kind 18 opens the day's record in the diary activity and closes the calendar.
            // Without a record it shows a toast, unless the message text is empty.
            18 -> {
                if (record == null) {
                    val msgNoRec = App.instance.getString(R.string.no_rec)
                    if (msgNoRec.isEmpty()) return
                    Toaster.show(msgNoRec)
                    return
                }
                (callback.first as BehaviorDiaryActivity).showRecord(record, null)
                (callback.second as RecordCalendarFragment).dismissAllowingStateLoss()
            }
            19 -> {
                val activity = callback.first as DiaryListHost
                // Kind 19 loads diaries from the chosen day only when its record exists and passes
                // DiaryMarks.isMarked. In every other case the calendar stays open.
                if (record != null && DiaryMarks.isMarked(record)) {
                    activity.loadDiaries(true, DateUtils.startOfDaySeconds(date), activity.currentTag)
                    (callback.second as RecordCalendarFragment).dismissAllowingStateLoss()
                    return
                }
                val msgNoRec = activity.getString(R.string.no_diary_on_day)
                if (msgNoRec.isEmpty()) return
                Toaster.show(msgNoRec)
            }
            else -> {
                (callback.first as RecordCalendarFragment).dismissAllowingStateLoss()
                (callback.second as HomeFragment).currentDate = DateUtils.startOfDaySeconds(date)
                // For any other kind, the calendar is closed, the day is stored on the home
                // fragment, tvDate is formatted from that stored currentDate, and refreshDate runs
                // last.
                val homeFragment = callback.second as HomeFragment
                homeFragment.binding.tvDate.text = DateUtils.formatDateSeconds(homeFragment.currentDate)
                (callback.second as HomeFragment).refreshDate()
            }
        }
    }
}
