/*
 * Handles finger releases on a TextView, either toggling task-list checkboxes or opening clickable
 * spans, and otherwise defers to arrow-key movement behavior. Only ACTION_UP is examined: the
 * touch point is moved into layout coordinates and mapped to a line and character offset. When
 * checkboxMetrics is set and the tap falls in the indicator column, the ListLineSpan at that
 * offset has its checked attribute flipped and the renderer is notified. Otherwise at most one
 * ClickableSpan near the tap is chosen; media and embed spans always open, while a LinkSpan opens
 * only while allowLinkClicks is true. Both fields are global state on this singleton.
 */
package app.text

import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import app.backup.AppUtils
import app.spans.ClickableEmbedSpan
import app.spans.ClickableMediaSpan
import app.spans.LinkSpan
import app.spans.ListLineSpan
import app.spans.ListRenderer
import styles.ListStyle

object TaskClickMovement : ArrowKeyMovementMethod() {

    /**
     * When null, the checkbox branch is skipped entirely; when set, its style must be a ListStyle
     * or the cast throws.
     */
    @JvmField
    var checkboxMetrics: AppUtils? = null
    /**
     * Gates LinkSpan clicks only; media and embed spans open regardless of this flag.
     */
    @JvmField
    var allowLinkClicks: Boolean = false

    override fun onTouchEvent(widget: TextView, text: Spannable, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, text, event)
        }

        var x = event.x.toInt()
        var y =event.y.toInt()

        // Subtracting padding and adding scroll gives layout coordinates; a tap at x=50 with 16 px
        // left padding and scrollX 0 becomes x=34.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        // Taps in the left padding are consumed here and never reach the default handling.
        if (x < 0) return true

        val layout: Layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // 处理任务列表的特殊处理
        val metrics = checkboxMetrics
        if (metrics != null) {
            val style = metrics.style as ListStyle
            // Padding is added back so that the tap is measured from the view edge against the
            // indicator column; with margin 8, padding 4 and width 12, taps up to 36 px qualify.
            if (x + widget.totalPaddingStart <= style.indicatorMargin + style.indicatorPadding + 2 * style.indicatorWidth) {
                val renderers = text.getSpans(off, off, ListRenderer::class.java)
                val renderer = if (renderers.isEmpty()) null else renderers[0]
                val clickables = text.getSpans(off, off, ListLineSpan::class.java)
                // Matches a span starting at off, or a one-character span covering the character
                // just before off.
                val clickable = clickables.firstOrNull { text.getSpanStart(it) == off || (text.getSpanStart(it) == off - 1 && text.getSpanEnd(it) == off) }

                if (renderer != null && clickable != null) {
                    // 每次点击都翻转 toggled，只有翻转前为 false 时才切换勾选状态
                    val wasToggled = renderer.toggled
                    renderer.toggled = !wasToggled
                    // When wasToggled was true, the flag is only reset and the event falls through
                    // to the link handling below.
                    if (!wasToggled) {
                        // Any value other than "true" counts as unchecked and becomes "true".
                        val checked = clickable.attributes.getValue("checked") == "true"
                        if (checked) {
                            clickable.attributes.setValue("checked", "false")
                        } else {
                            clickable.attributes.setValue("checked", "true")
                        }
                        // onToggle may be null; the click is consumed either way.
                        renderer.onToggle?.let { it(renderer) }
                        return true
                    }
                }
            }
        }

        // 链接点击处理
        val primaryH = layout.getPrimaryHorizontal(off)
        // Caret positions before and after off, clamped at the text ends, bound the horizontal
        // range the tap must fall in.
        val previousPrimaryH = if (off > 0) layout.getPrimaryHorizontal(off - 1) else primaryH
        val nextPrimaryH = if (off < text.length) layout.getPrimaryHorizontal(off + 1) else primaryH

        val cursorRect = Rect()
        layout.getLineBounds(line, cursorRect)

        // With carets at 100, 110 and 120 and x=105, the previous-boundary test holds and the
        // next-boundary test fails.
        val isWithinY = y >= cursorRect.top && y <= cursorRect.bottom
        val isWithinPreviousBoundary = x >= previousPrimaryH && x <= primaryH
        val isWithinNextBoundary = x >= primaryH && x <= nextPrimaryH
        val isWithinBoundary = isWithinY && (isWithinPreviousBoundary || isWithinNextBoundary)

        // True when exactly one clickable span touches off and at least one touches off+1, which
        // happens where two spans meet.
        val isSpanBoundary = text.getSpans(off, off, ClickableSpan::class.java).size == 1
                && text.getSpans(off + 1, off + 1, ClickableSpan::class.java).isNotEmpty()

        val isInsideMultipleSpan = text.getSpans(off, off, ClickableSpan::class.java).size > 1
        val isOutsideCurrentSpan = (isInsideMultipleSpan || isSpanBoundary) && !isWithinPreviousBoundary && !isWithinNextBoundary
        // Inside the bounds, a lone span is taken directly; with several, the left half picks the
        // first and the right half the second. Outside the bounds at a junction, only a span
        // starting at off is taken.
        val spanToFollow = when {
            isWithinBoundary -> {
                when {
                    !isInsideMultipleSpan -> text.getSpans(off, off, ClickableSpan::class.java).firstOrNull()
                    isWithinPreviousBoundary -> text.getSpans(off, off, ClickableSpan::class.java)[0]
                    isWithinNextBoundary -> text.getSpans(off, off, ClickableSpan::class.java)[1]
                    else -> null
                }
            }
            isOutsideCurrentSpan -> {
                text.getSpans(off, off, ClickableSpan::class.java).firstOrNull { text.getSpanStart(it) == off }
            }
            else -> null
        }
        if (spanToFollow != null) {
            if (spanToFollow is ClickableMediaSpan || spanToFollow is ClickableEmbedSpan) {
                spanToFollow.onClick(widget)
                return true
            }
            if (spanToFollow is LinkSpan && allowLinkClicks) {
                spanToFollow.onClick(widget)
                return true
            }
        }

        // Any other span, or no span, leaves the event to the default cursor and selection
        // handling.
        return super.onTouchEvent(widget, text, event)
    }
}
