/*
 * Orders two spans by where they start in a text, for sorting span lists. kind selects how source
 * is read: as a block editor helper's editable text with BlockSpan arguments, as a text editor
 * helper's with TextSpan arguments, or directly as a Spanned.
 */
package styles;

import android.text.Spanned;

import app.editor.BaseEditorHelper;

import spans.BlockSpan;
import spans.TextSpan;

import java.util.Comparator;

public final class SpanOrderComparator implements Comparator {

    /**
     * Chooses the cast applied to source and to the compared spans. If it does not match the
     * object passed in, compare throws ClassCastException.
     */
    public final int kind;

    public final Object source;

    public SpanOrderComparator(Object obj, int kind) {
        this.kind = kind;
        this.source = obj;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both start offsets are boxed and passed to d_2.f, whose result is returned as is. A span
        // not attached to the text has start -1 under the Spanned contract.
        switch (this.kind) {
            case 0:
                BlockSpan blockSpan = (BlockSpan) obj;
                BaseEditorHelper baseEditorHelper = (BlockEditorHelper) this.source;
                return com.bumptech.glide.d_2.f(Integer.valueOf(baseEditorHelper.getEditableText2().getSpanStart(blockSpan)), Integer.valueOf(baseEditorHelper.getEditableText2().getSpanStart((BlockSpan) obj2)));
            case 1:
                TextSpan textSpan = (TextSpan) obj;
                BaseEditorHelper baseEditorHelper2 = (TextEditorHelper) this.source;
                return com.bumptech.glide.d_2.f(Integer.valueOf(baseEditorHelper2.getEditableText2().getSpanStart(textSpan)), Integer.valueOf(baseEditorHelper2.getEditableText2().getSpanStart((TextSpan) obj2)));
            default:
                TextSpan textSpan2 = (TextSpan) obj;
                Object obj3 = this.source;
                return com.bumptech.glide.d_2.f(Integer.valueOf(((Spanned) obj3).getSpanStart(textSpan2)), Integer.valueOf(((Spanned) obj3).getSpanStart((TextSpan) obj2)));
        }
    }
}
