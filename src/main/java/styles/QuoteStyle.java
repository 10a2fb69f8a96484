/*
 * Colors, alpha, margins, padding and width for quote blocks, compared over all eight fields. The
 * constructor, equals and toString share the constructor's parameter order.
 */
package styles;

public final class QuoteStyle {
    public final int quoteBackground;
    public final float quoteBackgroundAlpha;
    public final int quoteColor;
    public final int quoteMargin;
    public final int quotePadding;
    public final int quoteTextColor;
    public final int quoteWidth;
    public final int verticalPadding;

    /**
     * quoteBackgroundAlpha is the fourth argument, between the text color and the margin. All the
     * neighbouring int parameters are positional, so swapping two of them compiles silently.
     */
    public QuoteStyle(int quoteBackground, int quoteColor, int quoteTextColor, float quoteBackgroundAlpha, int quoteMargin, int quotePadding, int quoteWidth, int verticalPadding) {
        this.quoteBackground = quoteBackground;
        this.quoteColor = quoteColor;
        this.quoteTextColor = quoteTextColor;
        this.quoteBackgroundAlpha = quoteBackgroundAlpha;
        this.quoteMargin = quoteMargin;
        this.quotePadding = quotePadding;
        this.quoteWidth = quoteWidth;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof QuoteStyle) {
                QuoteStyle quoteStyle = (QuoteStyle) obj;
                // Float.compare makes NaN alpha equal to itself and distinguishes 0.0f from -0.0f,
                // matching floatToIntBits in hashCode.
                if (this.quoteBackground != quoteStyle.quoteBackground || this.quoteColor != quoteStyle.quoteColor || this.quoteTextColor != quoteStyle.quoteTextColor || Float.compare(this.quoteBackgroundAlpha, quoteStyle.quoteBackgroundAlpha) != 0 || this.quoteMargin != quoteStyle.quoteMargin || this.quotePadding != quoteStyle.quotePadding || this.quoteWidth != quoteStyle.quoteWidth || this.verticalPadding != quoteStyle.verticalPadding) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The three colors are folded first and multiplied by 31 before the alpha bits are added.
        // The remaining four fields then follow as hash * 31 + field. For example, every value 0
        // except verticalPadding 4 hashes to 4.
        return (((((((Float.floatToIntBits(this.quoteBackgroundAlpha) + ((((((this.quoteBackground * 31) + this.quoteColor) * 31) + this.quoteTextColor) * 31)) * 31) + this.quoteMargin) * 31) + this.quotePadding) * 31) + this.quoteWidth) * 31) + this.verticalPadding;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("QuoteStyle(quoteBackground=");
        sb.append(this.quoteBackground);
        sb.append(", quoteColor=");
        sb.append(this.quoteColor);
        sb.append(", quoteTextColor=");
        sb.append(this.quoteTextColor);
        sb.append(", quoteBackgroundAlpha=");
        sb.append(this.quoteBackgroundAlpha);
        sb.append(", quoteMargin=");
        sb.append(this.quoteMargin);
        sb.append(", quotePadding=");
        sb.append(this.quotePadding);
        sb.append(", quoteWidth=");
        sb.append(this.quoteWidth);
        sb.append(", verticalPadding=");
        return util.StringTemplates.finish(sb, this.verticalPadding, ")");
    }
}
