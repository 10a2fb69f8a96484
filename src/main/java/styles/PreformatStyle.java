/*
 * Colors, alpha, border and sizing values for preformatted blocks, compared over all nine fields.
 * The field declarations are alphabetical, but the constructor, equals, hashCode and toString all
 * follow the constructor's parameter order. So a new field must be added consistently in all four.
 */
package styles;

public final class PreformatStyle {
    public final int leadingMargin;
    public final int preformatBackground;
    public final float preformatBackgroundAlpha;
    public final int preformatBorderColor;
    public final int preformatBorderRadius;
    public final int preformatBorderThickness;
    public final int preformatColor;
    public final int preformatTextSize;
    public final int verticalPadding;

    /**
     * Parameters are positional and mostly int. Swapping two of them, for example the border color
     * and radius, still compiles and silently stores the wrong values.
     */
    public PreformatStyle(int preformatBackground, float preformatBackgroundAlpha, int preformatColor, int verticalPadding, int leadingMargin, int preformatBorderColor, int preformatBorderRadius, int preformatBorderThickness, int preformatTextSize) {
        this.preformatBackground = preformatBackground;
        this.preformatBackgroundAlpha = preformatBackgroundAlpha;
        this.preformatColor = preformatColor;
        this.verticalPadding = verticalPadding;
        this.leadingMargin = leadingMargin;
        this.preformatBorderColor = preformatBorderColor;
        this.preformatBorderRadius = preformatBorderRadius;
        this.preformatBorderThickness = preformatBorderThickness;
        this.preformatTextSize = preformatTextSize;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PreformatStyle) {
                PreformatStyle preformatStyle = (PreformatStyle) obj;
                // Float.compare makes NaN alpha equal to itself and tells 0.0f apart from -0.0f,
                // consistent with floatToIntBits in hashCode.
                if (this.preformatBackground != preformatStyle.preformatBackground || Float.compare(this.preformatBackgroundAlpha, preformatStyle.preformatBackgroundAlpha) != 0 || this.preformatColor != preformatStyle.preformatColor || this.verticalPadding != preformatStyle.verticalPadding || this.leadingMargin != preformatStyle.leadingMargin || this.preformatBorderColor != preformatStyle.preformatBorderColor || this.preformatBorderRadius != preformatStyle.preformatBorderRadius || this.preformatBorderThickness != preformatStyle.preformatBorderThickness || this.preformatTextSize != preformatStyle.preformatTextSize) {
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
        // The chain starts with the alpha bits plus background * 31 and then folds each later
        // field as hash * 31 + field. For example, alpha 0.0f and every int 0 except
        // preformatTextSize 14 hash to 14, since every earlier term is 0.
        return ((((((((((((((Float.floatToIntBits(this.preformatBackgroundAlpha) + (this.preformatBackground * 31)) * 31) + this.preformatColor) * 31) + this.verticalPadding) * 31) + this.leadingMargin) * 31) + this.preformatBorderColor) * 31) + this.preformatBorderRadius) * 31) + this.preformatBorderThickness) * 31) + this.preformatTextSize;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PreformatStyle(preformatBackground=");
        sb.append(this.preformatBackground);
        sb.append(", preformatBackgroundAlpha=");
        sb.append(this.preformatBackgroundAlpha);
        sb.append(", preformatColor=");
        sb.append(this.preformatColor);
        sb.append(", verticalPadding=");
        sb.append(this.verticalPadding);
        sb.append(", leadingMargin=");
        sb.append(this.leadingMargin);
        sb.append(", preformatBorderColor=");
        sb.append(this.preformatBorderColor);
        sb.append(", preformatBorderRadius=");
        sb.append(this.preformatBorderRadius);
        sb.append(", preformatBorderThickness=");
        sb.append(this.preformatBorderThickness);
        sb.append(", preformatTextSize=");
        return util.StringTemplates.finish(sb, this.preformatTextSize, ")");
    }
}
