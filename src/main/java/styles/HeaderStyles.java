/*
 * Pairs a vertical padding with a map of styles, compared by padding and by the map's own equals.
 */
package styles;

import java.util.Map;

public final class HeaderStyles {
    /**
     * Typed Object, but only a Map is stored. A null map makes equals and hashCode throw
     * NullPointerException.
     */
    public final Object styles;
    public final int verticalPadding;

    public HeaderStyles(int verticalPadding, Map styles) {
        this.verticalPadding = verticalPadding;
        this.styles = styles;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HeaderStyles) {
                HeaderStyles headerStyles = (HeaderStyles) obj;
                if (this.verticalPadding != headerStyles.verticalPadding || !this.styles.equals(headerStyles.styles)) {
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
        // Example: padding 2 with an empty map, whose hash is 0, gives 62.
        return this.styles.hashCode() + (this.verticalPadding * 31);
    }

    @Override
    public final String toString() {
        return "HeaderStyles(verticalPadding=" + this.verticalPadding + ", styles=" + this.styles + ")";
    }
}
