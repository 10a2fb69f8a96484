package app.resource;

import android.util.SparseArray;

public final class SparseResourceResolver implements ResourceResolver {
    public SparseArray sparseArray;

    // Falls back to the entry stored under key 16 when nothing is mapped.
    @Override
    public ResourceKey resolve(int sourceValue) {
        // The field must be set first; the result is null when both lookups miss.
        SparseArray sparseArray = this.sparseArray;
        ResourceKey key = (ResourceKey) sparseArray.get(sourceValue);
        return key != null ? key : (ResourceKey) sparseArray.get(16);
    }
}
