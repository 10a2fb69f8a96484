package editor.tasks

import com.mimeza.carptree.business.db.model.RecordBehavior

/** Orders a record's behaviours for the diary tabs; kind 1: in check-in order (row id). */
class BehaviorComparator(private val kind: Int) : Comparator<RecordBehavior> {
    override fun compare(a: RecordBehavior, b: RecordBehavior): Int = a.id.compareTo(b.id)
}
