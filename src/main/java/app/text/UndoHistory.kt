/*
 * Keeps editor text snapshots for undo by debouncing saves on the main thread, and writes a chosen
 * snapshot back into an editor. scheduleSave fills an EditTask with a payload and the editor only
 * when no save is already scheduled, then on every call pushes the post back by saveDelayMillis.
 * applyHistoryItem reads historyList at historyCursor and restores it into either an AztecText or
 * a SourceViewEditText.
 */
package app.text

import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.widget.EditText
import editor.tasks.EditTask
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.source.SourceViewEditText
import java.util.LinkedList

class UndoHistory(
    val enabled: Boolean,
    val maxHistorySize: Int
) {
    var historyList = LinkedList<Any>()
    var historyCursor = 0
    var restoring = false
    var scheduled = false
    /**
     * Bound to the main looper, so the delayed save runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())
    val saveDelayMillis = 500L
    /**
     * Is null when disabled; scheduleSave returns before it is used in that case.
     */
    val saveRunnable = if (enabled) EditTask(this) else null
    var lastText = ""

    fun scheduleSave(editText: EditText) {
        // While restoring is true, text changes schedule nothing.
        if (!enabled || restoring) return

        handler.removeCallbacks(saveRunnable)
        // The payload is captured only by the first call of a burst; calls at 0, 200 and 400 ms
        // run once at 900 ms with the text from the first call.
        if (!scheduled) {
            scheduled = true
            saveRunnable?.payload = when (editText) {
                is AztecText -> {
                    val text = editText.t(editText.text)
                    com.bumptech.glide.d_2.b(if (editText.s) com.bumptech.glide.d_2.b(text, true) else text, editText.s)
                }
                is SourceViewEditText -> editText.text.toString()
                else -> ""
            }
            saveRunnable?.secondary = editText
        }

        handler.postDelayed(saveRunnable, saveDelayMillis)
    }

    /**
     * Null editors and other editor types are ignored; the entry at historyCursor must be a String
     * or the cast throws.
     */
    fun applyHistoryItem(text: EditText?) {
        when (text) {
            is AztecText -> {
                val html = historyList[historyCursor] as String
                text.i(html, true)
            }
            is SourceViewEditText -> {
                val highlighted = SpannableStringBuilder(historyList[historyCursor] as String)
                com.bumptech.glide.e_2.X(highlighted, 0, highlighted.length, text.a, text.b)
                text.f = true
                text.setTextKeepState(highlighted)
                text.f = false
            }
        }
    }
}
