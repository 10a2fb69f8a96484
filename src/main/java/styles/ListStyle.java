/*
 * Five integer measurements and a color for list indicators and padding, with equality over all
 * five. The constructor, toString and hashCode all use the same order: color, margin, padding,
 * width, vertical padding.
 */
package styles;

public final class ListStyle {
    public final int indicatorColor;
    public final int indicatorMargin;
    public final int indicatorPadding;
    public final int indicatorWidth;
    public final int verticalPadding;

    public ListStyle(int indicatorColor, int indicatorMargin, int indicatorPadding, int indicatorWidth, int verticalPadding) {
        this.indicatorColor = indicatorColor;
        this.indicatorMargin = indicatorMargin;
        this.indicatorPadding = indicatorPadding;
        this.indicatorWidth = indicatorWidth;
        this.verticalPadding = verticalPadding;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ListStyle) {
                ListStyle listStyle = (ListStyle) obj;
                if (this.indicatorColor != listStyle.indicatorColor || this.indicatorMargin != listStyle.indicatorMargin || this.indicatorPadding != listStyle.indicatorPadding || this.indicatorWidth != listStyle.indicatorWidth || this.verticalPadding != listStyle.verticalPadding) {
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
        // Each field is folded in as hash * 31 + field. With all five set to 1, this gives 32,
        // 993, 30784, and finally 954305. Large ARGB colors make the products wrap around in int
        // arithmetic, which is harmless for hashing.
        return (((((((this.indicatorColor * 31) + this.indicatorMargin) * 31) + this.indicatorPadding) * 31) + this.indicatorWidth) * 31) + this.verticalPadding;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ListStyle(indicatorColor=");
        sb.append(this.indicatorColor);
        sb.append(", indicatorMargin=");
        sb.append(this.indicatorMargin);
        sb.append(", indicatorPadding=");
        sb.append(this.indicatorPadding);
        sb.append(", indicatorWidth=");
        sb.append(this.indicatorWidth);
        sb.append(", verticalPadding=");
        return util.StringTemplates.finish(sb, this.verticalPadding, ")");
    }
}
