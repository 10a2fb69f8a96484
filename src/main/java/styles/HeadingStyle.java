/*
 * Font size and color for a heading, equal when both match.
 */
package styles;

public final class HeadingStyle {
    public final int fontColor;
    public final int fontSize;

    /**
     * Size comes before color here, the reverse of the field declarations.
     */
    public HeadingStyle(int fontSize, int fontColor) {
        this.fontSize = fontSize;
        this.fontColor = fontColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HeadingStyle) {
                HeadingStyle headingStyle = (HeadingStyle) obj;
                if (this.fontSize != headingStyle.fontSize || this.fontColor != headingStyle.fontColor) {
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
        // Example: size 20 and color 5 give 20 * 31 + 5 = 625.
        return (this.fontSize * 31) + this.fontColor;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HeadingStyle(fontSize=");
        sb.append(this.fontSize);
        sb.append(", fontColor=");
        return util.StringTemplates.finish(sb, this.fontColor, ")");
    }
}
