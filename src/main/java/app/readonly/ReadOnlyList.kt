/*
 * Supplies list behaviour for a read-only base whose size and get are not defined here. Iteration,
 * search, equality and hashing are built on ReadOnlyIterator and ReadOnlyListIterator, and subList
 * returns a ReadOnlySubList over this list.
 */
package app.readonly

abstract class ReadOnlyList : ReadOnlyCollection(), List<Any?> {
    companion object;

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true;
        }
        if (other !is List<*>) {
            return false;
        }
        // Lists are equal when their sizes match and their elements match pairwise with ==,
        // whatever their class. Because the sizes are equal, otherIterator cannot run out first.
        return if (this.size == (other as Collection<*>).size) {
            val otherIterator: Iterator<*> = other.iterator()
            val iterator: Iterator<*> = iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val nextOther = otherIterator.next()
                if (next != nextOther) {
                    return false;
                }
            }
            true;
        } else {
            false;
        }
    }

    override fun hashCode(): Int {
        var hash = 1;
        val iterator: Iterator<*> = this.iterator();
        while (iterator.hasNext()) {
            val next = iterator.next();
            // Uses the java.util.List hash formula, so the hash stays consistent with equals. For
            // [1, 2] it gives 1*31+1 = 32, then 32*31+2 = 994, and a null element counts as 0.
            hash = (hash * 31 + (next?.hashCode() ?: 0)) as Int;
        }
        return hash;
    }

    override fun indexOf(element: Any?): Int {
        var index = 0;
        val iterator: Iterator<*> = this.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == element) {
                return index;
            }
            index++;
        }
        return -1;
    }

    override fun iterator(): Iterator<Any?> {
        return ReadOnlyIterator(this);
    }

    override fun lastIndexOf(element: Any?): Int {
        val iterator: ListIterator<*> = this.listIterator(this.size);
        while (iterator.hasPrevious()) {
            if (iterator.previous() == element) {
                // After previous() returns the element at i, nextIndex() is i. Scanning back from
                // size, the first hit is therefore the last occurrence.
                return iterator.nextIndex();
            }
        }
        return -1;
    }

    override fun listIterator(): ListIterator<Any?> {
        return ReadOnlyListIterator(this, 0);
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<Any?> {
        return ReadOnlySubList(this, fromIndex, toIndex);
    }

    override fun listIterator(index: Int): ListIterator<Any?> {
        return ReadOnlyListIterator(this, index);
    }
}
