/*
 * A long-press listener whose constructor fixes kind and owner; onLongClick casts owner back by
 * kind: 0 is an editor holder, 1 a toolbar holder, 2 a sheet item holder and 3 an AztecText. The
 * first constructor takes kind from the caller, so the holder passed must be the subclass that
 * kind casts to. Kinds 0 to 2 return false, which leaves the press unconsumed so the view keeps
 * its default handling.
 */
package editor.gesture

import android.view.View
import org.wordpress.aztec.AztecText
import sheet.ActionSheet
import spans.LinkSpan
import spans.ParagraphSpan

class AztecLongPressListener : View.OnLongClickListener {
    val kind: Int
    val owner: Any?

    constructor(holder: BaseHolder?, actionSheet: ActionSheet?, kind: Int) {
        // The actionSheet argument is not stored.
        this.kind = kind
        this.owner = holder
    }

    // the second argument is ignored; this listener always serves the editor holder
    constructor(holder: EditorHolder?, type: Int) {
        this.kind = 0
        this.owner = holder
    }

    /**
     * Kind 3 treats the text view itself as the owner.
     */
    constructor(aztecText: AztecText?) {
        kind = 3
        owner = aztecText
    }

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val linkHandler = (owner as EditorHolder).linkHandler
                if (linkHandler != null) {
                    linkHandler.callback!!
                }
                return false
            }
            1 -> {
                val clickAction = (owner as ToolbarHolder).clickAction
                // A missing action is skipped, and the press still goes unconsumed.
                if (clickAction != null) {
                    clickAction.perform()
                }
                return false
            }
            2 -> {
                val clickAction = (owner as SheetItemHolder).clickAction
                if (clickAction != null) {
                    clickAction.perform()
                }
                return false
            }
            else -> {
                // handled only when a single character is selected, the press lies inside its bounds
                // and exactly one span of either kind covers it
                val content = owner as AztecText
                val selectionStart = content.selectionStart
                val selectionEnd = content.selectionEnd
                if (selectionEnd - selectionStart != 1) {
                    return false
                }
                // The last press coordinates must lie strictly inside the rectangle from a; a
                // press exactly on an edge returns false.
                val spanRect = AztecText.a(content)
                if (spanRect.left >= content.lastPressedXCoord || spanRect.top >= content.lastPressedYCoord ||
                    spanRect.right <= content.lastPressedXCoord || spanRect.bottom <= content.lastPressedYCoord) {
                    return false
                }
                // Spans are counted per type: one LinkSpan alongside two ParagraphSpans still
                // returns true, while two LinkSpans with no ParagraphSpan return false.
                return content.editableText.getSpans(
                        selectionStart,
                        selectionEnd,
                        LinkSpan::class.java
                    ).size == 1 ||
                    content.editableText.getSpans(
                        selectionStart,
                        selectionEnd,
                        ParagraphSpan::class.java
                    ).size == 1
            }
        }
    }
}
