/*
 * A single vertical margin with value equality; hashCode is the margin itself, so margin 12 hashes
 * to 12.
 */
package styles;

public final class ParagraphStyle {
    public final int verticalMargin;

    public ParagraphStyle(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ParagraphStyle) && this.verticalMargin == ((ParagraphStyle) obj).verticalMargin;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.verticalMargin;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ParagraphStyle(verticalMargin=");
        return util.StringTemplates.finish(sb, this.verticalMargin, ")");
    }
}
