/*
 * Orders Ints largest first by comparing the second argument with the first.
 */
package app.schedule

import java.util.Comparator

class ReverseIntComparator : Comparator<Int> {
    /**
     * 降序排序
     */
    override fun compare(c1: Int, c2: Int): Int {
        return c2.compareTo(c1)
    }
}
