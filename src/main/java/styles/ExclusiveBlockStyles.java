/*
 * Holds an enabled flag and a vertical paragraph margin, with equality and hashing over both
 * fields.
 */
package styles;

public final class ExclusiveBlockStyles {
    public final boolean enabled;
    public final int verticalParagraphMargin;

    public ExclusiveBlockStyles(boolean enabled, int verticalParagraphMargin) {
        this.enabled = enabled;
        this.verticalParagraphMargin = verticalParagraphMargin;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ExclusiveBlockStyles) {
                ExclusiveBlockStyles exclusiveBlockStyles = (ExclusiveBlockStyles) obj;
                if (this.enabled != exclusiveBlockStyles.enabled || this.verticalParagraphMargin != exclusiveBlockStyles.verticalParagraphMargin) {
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
        // The flag counts as 1 or 0. So true with margin 8 hashes to 31 + 8 = 39, and false with
        // margin 8 hashes to 8.
        return ((this.enabled ? 1 : 0) * 31) + this.verticalParagraphMargin;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ExclusiveBlockStyles(enabled=");
        sb.append(this.enabled);
        sb.append(", verticalParagraphMargin=");
        return util.StringTemplates.finish(sb, this.verticalParagraphMargin, ")");
    }
}
