/*
 * Holds a code block's background color, background alpha and text color, compared field by field.
 * equals uses Float.compare for the alpha, so NaN equals NaN and 0.0f differs from -0.0f. This
 * matches hashCode, which mixes in the alpha's floatToIntBits.
 */
package styles;

public final class CodeStyle {
    public final int codeBackground;
    public final float codeBackgroundAlpha;
    public final int codeColor;

    /**
     * The alpha comes first here, unlike the field and toString order.
     */
    public CodeStyle(float codeBackgroundAlpha, int codeBackground, int codeColor) {
        this.codeBackground = codeBackground;
        this.codeBackgroundAlpha = codeBackgroundAlpha;
        this.codeColor = codeColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CodeStyle) {
                CodeStyle codeStyle = (CodeStyle) obj;
                if (this.codeBackground != codeStyle.codeBackground || Float.compare(this.codeBackgroundAlpha, codeStyle.codeBackgroundAlpha) != 0 || this.codeColor != codeStyle.codeColor) {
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
        // Example: alpha 0.0f, background 1 and color 2 give (0 + 31) * 31 + 2 = 963.
        return ((Float.floatToIntBits(this.codeBackgroundAlpha) + (this.codeBackground * 31)) * 31) + this.codeColor;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CodeStyle(codeBackground=");
        sb.append(this.codeBackground);
        sb.append(", codeBackgroundAlpha=");
        sb.append(this.codeBackgroundAlpha);
        sb.append(", codeColor=");
        return util.StringTemplates.finish(sb, this.codeColor, ")");
    }
}
