/*
 * Provides editor helpers that store one untyped target and cast it to whatever each member needs:
 * an AztecText, a TaskState, a bounded queue or a list. The kind set by the constructor selects
 * the toString format. Subclasses implement attachView and execute, which runTask calls. A member
 * whose cast does not match the target throws ClassCastException.
 */
package app.editor

import android.text.Editable
import android.view.View
import app.checks.Matcher
import app.errors.TaskException
import app.filters.ItemMatcher
import app.operator.Operator
import app.operator.OperatorFactory
import app.operator.OperatorImpl
import app.operator.OperatorRegistry
import app.operator.OperatorSource
import app.queue.QueueItem
import app.spec.Spec
import app.task.TaskState
import app.text.ContentWrapper
import app.util.CharTable
import app.values.Value
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import org.wordpress.aztec.AztecText

abstract class BaseEditorHelper(val target: Any, val kind: Int) : ListSource, Matcher, ItemMatcher, OperatorFactory {

    constructor(editor: AztecText) : this(editor, 6)

    constructor(wrapped: ContentWrapper) : this(wrapped.wrapped as TaskState, 2)

    /**
     * 20 is only a capacity hint; enqueue enforces the same limit.
     */
    constructor() : this(ArrayDeque<QueueItem>(20), 7) {
        // loads CharTable
        val chars = CharTable.chars
    }

    abstract fun attachView(editor: View?)

    @Throws(IOException::class)
    abstract fun execute(helper: BaseEditorHelper?, taskState: TaskState?)

    override val list: List<*>
        get() = target as List<*>

    override fun accepts(spec: Spec?): Boolean {
        return (target as ItemMatcher).accepts(spec)
    }

    override fun matches(spec: Spec?): Boolean {
        return (target as Matcher).matches(spec)
    }

    override fun isBlank(): Boolean {
        val list = target as List<*>
        // Blank means no values or exactly one blank Value; a list of two blank Values is not
        // blank.
        return list.isEmpty() || list.size == 1 && (list[0] as Value).isBlank()
    }

    @Throws(TaskException::class)
    fun runTask(helper: BaseEditorHelper?) {
        val state = target as TaskState
        // Both counters are reset before every run so an earlier run's progress does not carry
        // over.
        state.count = 0L
        state.total = 0L
        try {
            execute(helper, state)
        } catch (e: TaskException) {
            throw e
        } catch (e: Exception) {
            throw TaskException(e)
        }
    }

    val editableText: Editable
        get() = (target as AztecText).editableText

    fun enqueue(item: QueueItem) {
        val queue = target as ArrayDeque<QueueItem>
        // Once 20 items are queued, further items are dropped without notice.
        if (queue.size < 20) queue.offer(item)
    }

    fun flush() {
        target as TaskState
    }

    override fun createOperator(registry: OperatorRegistry?): Operator {
        return OperatorImpl(target as OperatorSource, 2)
    }

    override fun toString(): String {
        // Only kind 0 builds custom text: a target of [1, 2] gives "values=[1, 2]" and an empty
        // list gives an empty string; other kinds use the inherited toString.
        return when (kind) {
            0 -> {
                val builder = StringBuilder()
                val list = target as List<*>
                if (list.isNotEmpty()) {
                    builder.append("values=")
                    builder.append(Arrays.toString(list.toTypedArray<Any?>()))
                }
                builder.toString()
            }
            else -> super.toString()
        }
    }
}
