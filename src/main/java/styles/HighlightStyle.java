/*
 * Wraps a single highlight color; equality and hashing both come straight from that int, so
 * hashCode returns the color itself.
 */
package styles;

public final class HighlightStyle {
    public final int color;

    public HighlightStyle(int color) {
        this.color = color;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof HighlightStyle) && this.color == ((HighlightStyle) obj).color;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.color;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HighlightStyle(color=");
        return util.StringTemplates.finish(sb, this.color, ")");
    }
}
