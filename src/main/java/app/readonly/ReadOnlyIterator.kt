/*
 * Reads one of three sources through a single index field, chosen by the constructor: a
 * ReadOnlyList or an array read by position, or a DropSequence's iterator where index counts
 * elements still to skip. That skip happens lazily, on the first hasNext or next call.
 */
package app.readonly

import app.sequence.DropSequence

// Iterates over a ReadOnlyList (mode 0), an array (mode 1) or a sequence with leading elements skipped (mode 2)
class ReadOnlyIterator : Iterator<Any?> {
    private val source: Any;
    private var index: Int = 0;
    private val mode: Int;

    constructor(array: Array<Any?>) {
        this.mode = 1;
        this.source = array;
    }

    constructor(list: ReadOnlyList) {
        this.mode = 0;
        this.source = list;
    }

    override fun hasNext(): Boolean {
        if (this.mode != 0) {
            if (this.mode != 1) {
                // Consumes up to index leading elements, after which index stays 0. With count 2
                // over a, b, c, the first call discards a and b and reports c.
                while (index > 0 && (this.source as Iterator<*>).hasNext()) {
                    (source as Iterator<*>).next();
                    index--;
                }
                return (source as Iterator<*>).hasNext();
            } else {
                return this.index < (this.source as Array<*>).size;
            }
        }
        return this.index < (source as ReadOnlyList).size;
    }

    override fun next(): Any? {
        if (this.mode != 0) {
            if (this.mode != 1) {
                while (index > 0 && (source as Iterator<*>).hasNext()) {
                    (source as Iterator<*>).next();
                    index--;
                }
                return (source as Iterator<*>).next();
            } else {
                return try {
                    (source as Array<*>)[this.index++]
                } catch (exception: ArrayIndexOutOfBoundsException) {
                    // The postfix increment already ran before the access failed, so this restores
                    // index and the iterator stays unchanged.
                    this.index--;
                    throw NoSuchElementException(exception.message)
                }
            }
        }
        if (this.hasNext()) {
            return (this.source as ReadOnlyList).get(this.index++);
        } else {
            throw NoSuchElementException();
        }
    }

    constructor(sequence: DropSequence) {
        this.mode = 2;
        this.source = sequence.sequence.iterator();
        this.index = sequence.count;
    }
}
