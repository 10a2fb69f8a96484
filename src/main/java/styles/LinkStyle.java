/*
 * Link color and underline flag, compared by both fields.
 */
package styles;

public final class LinkStyle {
    public final int linkColor;
    public final boolean linkUnderline;

    public LinkStyle(int linkColor, boolean linkUnderline) {
        this.linkColor = linkColor;
        this.linkUnderline = linkUnderline;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LinkStyle) {
                LinkStyle linkStyle = (LinkStyle) obj;
                if (this.linkColor != linkStyle.linkColor || this.linkUnderline != linkStyle.linkUnderline) {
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
        // The underline flag adds 1 or 0, so color 3 with underline hashes to 94 and without
        // underline to 93.
        int hash = this.linkColor * 31;
        return hash + (this.linkUnderline ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "LinkStyle(linkColor=" + this.linkColor + ", linkUnderline=" + this.linkUnderline + ")";
    }
}
