// Stand-in for Aztec (org.wordpress.aztec, not served here): an EditText that keeps its content as HTML through android.text.Html.
package org.wordpress.aztec

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.BulletSpan
import android.text.style.ImageSpan
import android.text.style.QuoteSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.EditText
import org.wordpress.aztec.plugins.IAztecPlugin
import org.wordpress.aztec.toolbar.AztecToolbar
import org.wordpress.aztec.toolbar.ToolbarAction

/**
 * Formats: bold, italic, underline, strike, monospace (PREFORMAT), a larger size (HEADING, stored as
 * `<big>`), bullets, quote, alignment, a text rule line and `<img src>` pictures loaded through
 * [imageGetter].
 */
class AztecText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {
    val plugins = ArrayList<IAztecPlugin>()
    val history = History(this)
    var imageGetter: Html.ImageGetter? = null
    var isInCalypsoMode = true
    var maxImagesWidth: Int = resources.displayMetrics.widthPixels
    var minImagesWidth: Int = (resources.displayMetrics.density * 48).toInt()
    var drawableFailed: Drawable = ColorDrawable(Color.LTGRAY)
    var drawableLoading: Drawable = ColorDrawable(Color.LTGRAY)
    private var toolbar: AztecToolbar? = null

    fun setToolbar(toolbar: AztecToolbar) {
        this.toolbar = toolbar
    }

    /** Shows [source]; in Calypso mode a newline is a line break. Pictures load afterwards. */
    fun fromHtml(source: String, isInit: Boolean) {
        val html = if (isInCalypsoMode) source.replace("\n", "<br>") else source
        val spanned = SpannableStringBuilder(android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_COMPACT))
        // Html.fromHtml ends the last block with a newline that the stored text did not have.
        while (spanned.isNotEmpty() && spanned[spanned.length - 1] == '\n') spanned.delete(spanned.length - 1, spanned.length)
        setText(spanned)
        val text = editableText
        text.getSpans(0, text.length, ImageSpan::class.java).forEach { span ->
            val src = span.source ?: return@forEach
            imageGetter?.loadImage(src, ImageCallbacks(span), maxImagesWidth, minImagesWidth)
        }
    }

    /**
     * The HTML of [text] on one line (Html.toHtml's newlines are layout only); sizes become `<big>`.
     * Html.toHtml writes one `<br>` too many before a quote's start and end, which would add a line
     * on each load, so that one is dropped.
     */
    fun toPlainHtml(text: Spannable): String {
        val html = android.text.Html.toHtml(text, android.text.Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
            .replace(Regex("<br>\\s*(?=</?blockquote>)"), "").replace("\n", "")
        return sizeSpansToBig(html)
    }

    /** Inserts a picture at the cursor; its `src` is what is stored. */
    fun insertImage(drawable: Drawable?, attributes: AztecAttributes) {
        val d = drawable ?: drawableLoading
        fitToWidth(d)
        val start = selectionStart.coerceAtLeast(0)
        editableText.insert(start, "\uFFFC")
        editableText.setSpan(ImageSpan(d, attributes.getValue("src") ?: ""), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun applyFormat(action: ToolbarAction) {
        val start = selectionStart.coerceAtLeast(0)
        val end = selectionEnd.coerceAtLeast(start)
        when (action) {
            ToolbarAction.BOLD -> toggleInline(start, end, { it is StyleSpan && it.style == Typeface.BOLD }) { StyleSpan(Typeface.BOLD) }
            ToolbarAction.ITALIC -> toggleInline(start, end, { it is StyleSpan && it.style == Typeface.ITALIC }) { StyleSpan(Typeface.ITALIC) }
            ToolbarAction.UNDERLINE -> toggleInline(start, end, { it is UnderlineSpan }) { UnderlineSpan() }
            ToolbarAction.STRIKETHROUGH -> toggleInline(start, end, { it is StrikethroughSpan }) { StrikethroughSpan() }
            // Only the selected characters get a monospace span, which Html.toHtml writes as
            // `<tt>`, whereas Aztec's preformat button turns whole paragraphs into a `<pre>`
            // block.
            ToolbarAction.PREFORMAT -> toggleInline(start, end, { it is TypefaceSpan && it.family == "monospace" }) { TypefaceSpan("monospace") }
            // Only the selected characters grow by 1.25 and are stored as `<big>`, whereas Aztec's
            // heading button makes the whole paragraph an `<h1>` to `<h6>` block.
            ToolbarAction.HEADING -> toggleInline(start, end, { it is RelativeSizeSpan }) { RelativeSizeSpan(1.25f) }
            // Dash characters between two newlines go in as ordinary text, so no `<hr>` element is
            // stored, unlike Aztec, which inserts a horizontal rule element.
            ToolbarAction.HORIZONTAL_RULE -> editableText.insert(start, "\n――――――――――\n")
            ToolbarAction.LIST -> toggleParagraph(start, end, { it is BulletSpan }) { BulletSpan() }
            ToolbarAction.QUOTE -> toggleParagraph(start, end, { it is QuoteSpan }) { QuoteSpan() }
            ToolbarAction.ALIGN_LEFT -> toggleParagraph(start, end, { it is AlignmentSpan }, null)
            ToolbarAction.ALIGN_CENTER -> toggleParagraph(start, end, { it is AlignmentSpan }) { AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER) }
            ToolbarAction.ALIGN_RIGHT -> toggleParagraph(start, end, { it is AlignmentSpan }) { AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE) }
        }
    }

    /** Removes the matching style from the selection when the selection starts inside it, else adds it. */
    private fun toggleInline(start: Int, end: Int, matches: (Any) -> Boolean, make: () -> Any) {
        if (start == end) return
        val text = editableText
        val found = text.getSpans(start, end, Any::class.java).filter(matches)
        if (found.isEmpty()) {
            text.setSpan(make(), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            return
        }
        found.forEach { span ->
            val s = text.getSpanStart(span)
            val e = text.getSpanEnd(span)
            text.removeSpan(span)
            if (s < start) text.setSpan(make(), s, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            if (e > end) text.setSpan(make(), end, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    /** Paragraph styles cover whole lines: an existing one is removed, [make] (if any) then adds the new one. */
    private fun toggleParagraph(start: Int, end: Int, matches: (Any) -> Boolean, make: (() -> Any)?) {
        val text = editableText
        val pStart = text.lastIndexOf('\n', (start - 1).coerceAtLeast(0)).let { if (start == 0 || it < 0) 0 else it + 1 }
        val pEnd = text.indexOf('\n', end).let { if (it < 0) text.length else it + 1 }
        val found = text.getSpans(pStart, pEnd, Any::class.java).filter(matches)
        found.forEach { text.removeSpan(it) }
        val isAlignment = make != null && make() is AlignmentSpan
        if (make != null && (found.isEmpty() || isAlignment) && pEnd > pStart) {
            text.setSpan(make(), pStart, pEnd, Spanned.SPAN_PARAGRAPH)
        }
    }

    private fun fitToWidth(d: Drawable) {
        val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else maxImagesWidth
        val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else maxImagesWidth / 2
        val width = w.coerceAtMost(maxImagesWidth)
        d.setBounds(0, 0, width, (h.toLong() * width / w).toInt())
    }

    /** Html.toHtml writes a size as `<span style="font-size:..em;">`, which Html.fromHtml cannot read back. */
    private fun sizeSpansToBig(html: String): String {
        val out = StringBuilder()
        val closers = ArrayList<String>()
        var i = 0
        while (i < html.length) {
            when {
                html.startsWith("<span", i) -> {
                    val close = html.indexOf('>', i) + 1
                    val tag = html.substring(i, close)
                    if (tag.contains("font-size")) {
                        out.append("<big>"); closers.add("</big>")
                    } else {
                        out.append(tag); closers.add("</span>")
                    }
                    i = close
                }
                html.startsWith("</span>", i) && closers.isNotEmpty() -> {
                    out.append(closers.removeAt(closers.size - 1)); i += 7
                }
                else -> out.append(html[i++])
            }
        }
        return out.toString()
    }

    /** Puts the loading, loaded or failed picture in place of the image span it was made for. */
    private inner class ImageCallbacks(private var span: ImageSpan) : Html.ImageGetter.Callbacks {
        override fun onImageFailed() = replace(drawableFailed)

        override fun onImageLoaded(drawable: Drawable?) = replace(drawable ?: drawableFailed)

        override fun onImageLoading(drawable: Drawable?) = replace(drawable ?: drawableLoading)

        private fun replace(drawable: Drawable) {
            val text: Editable = editableText
            val start = text.getSpanStart(span)
            if (start < 0) return
            val end = text.getSpanEnd(span)
            fitToWidth(drawable)
            val newSpan = ImageSpan(drawable, span.source ?: "")
            text.removeSpan(span)
            text.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span = newSpan
        }
    }
}
