/*
 * Supplies one shared empty sorted map, exposed as a read-only Map, for lookups by ascending
 * threshold.
 */
package util

object EmptyMaps {
    /**
     * Growth-day threshold to tree-stage image, in ascending key order. It holds no stages, so
     * the home tree keeps the image of its layout.
     */
    @JvmField
    val empty: Map<Int, Int> = sortedMapOf()
}
