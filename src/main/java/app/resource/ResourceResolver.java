/*
 * Maps an int source value to the ResourceKey chosen for it.
 */
package app.resource;

public interface ResourceResolver {
    ResourceKey resolve(int sourceValue);
}
