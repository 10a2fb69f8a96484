/*
 * Holds whether checked list items are struck through and the text color they use, compared by
 * both fields.
 */
package styles;

public final class ListItemStyle {
    public final int checkedItemsTextColor;
    public final boolean strikeThroughCheckedItems;

    /**
     * The flag comes before the color here, the reverse of the field declarations.
     */
    public ListItemStyle(boolean strikeThroughCheckedItems, int checkedItemsTextColor) {
        this.strikeThroughCheckedItems = strikeThroughCheckedItems;
        this.checkedItemsTextColor = checkedItemsTextColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ListItemStyle) {
                ListItemStyle listItemStyle = (ListItemStyle) obj;
                if (this.strikeThroughCheckedItems != listItemStyle.strikeThroughCheckedItems || this.checkedItemsTextColor != listItemStyle.checkedItemsTextColor) {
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
        // Example: true with color 4 gives 1 * 31 + 4 = 35, and false with color 4 gives 4.
        return ((this.strikeThroughCheckedItems ? 1 : 0) * 31) + this.checkedItemsTextColor;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ListItemStyle(strikeThroughCheckedItems=");
        sb.append(this.strikeThroughCheckedItems);
        sb.append(", checkedItemsTextColor=");
        return util.StringTemplates.finish(sb, this.checkedItemsTextColor, ")");
    }
}
