/*
 * Immutable holder wrapping a single int resource value set at construction.
 */
package app.resource;

public final class ResourceKey {
    public final int value;

    public ResourceKey(int i) {
        this.value = i;
    }
}
