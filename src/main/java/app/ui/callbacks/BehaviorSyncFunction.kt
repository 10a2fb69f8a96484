/*
 * Provides an `(Any?) -> Unit` function that branches on `kind`, with four shared instances in the
 * companion. Kind 1 converts a list of LeanCloud `AVObject`s into `Behavior` rows with
 * `behaviorsOf` and saves them asynchronously through LitePal, with `BillingLoader(4)` listening
 * for the result. The other kinds toast text built from a `Throwable`'s message. `behaviorsOf`
 * uses reflection to match server data keys to `Behavior` field names.
 */
package app.ui.callbacks

import cn.leancloud.AVObject
import com.mimeza.carptree.business.db.model.Behavior
import com.hjq.toast.Toaster
import org.litepal.LitePal
import app.billing.BillingLoader
import java.lang.reflect.Modifier

/**
 * Function1 implementation.
 * Each instance holds a
 * numeric id that selects its invoke body.
 */
class BehaviorSyncFunction(@JvmField val kind: Int) : (Any?) -> Unit {
    companion object {
        @JvmField val showErrorMessage: BehaviorSyncFunction = BehaviorSyncFunction(0)
        @JvmField val saveBehaviors: BehaviorSyncFunction = BehaviorSyncFunction(1)
        @JvmField val showInitError: BehaviorSyncFunction = BehaviorSyncFunction(2)
        @JvmField val showError: BehaviorSyncFunction = BehaviorSyncFunction(3)

        /** The Behavior rows of server objects (a list of AVObject), copied field by field. */
        fun behaviorsOf(any: Any?): ArrayList<Behavior?> {
            @Suppress("UNCHECKED_CAST")
            val list = any as List<AVObject>
            // The result keeps one slot per input object, in order. An object whose `serverData`
            // is null adds a null entry rather than being skipped.
            val arrayList = ArrayList<Behavior?>()
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val avObject = iterator.next()
                val serverData = avObject.serverData
                var behavior: Behavior? = null
                if (serverData != null) {
                    // Copy every writable field of Behavior from the server data by name
                    behavior = Behavior::class.java.newInstance()
                    val declaredFields: Array<java.lang.reflect.Field> =
                        behavior.javaClass.declaredFields
                    val fieldIterator: Iterator<java.lang.reflect.Field> =
                        declaredFields.iterator()
                    while (fieldIterator.hasNext()) {
                        val field = fieldIterator.next()
                        val modifiers = field.modifiers
                        // Static and final fields are left alone. A server value whose type cannot
                        // be assigned to its field makes `field.set` throw
                        // `IllegalArgumentException`, which aborts the whole conversion.
                        if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                            field.setAccessible(true)
                            val obj = serverData[field.name]
                            // Keys missing from the server data, or mapped to null, leave the
                            // field at whatever the no-arg constructor set.
                            if (obj != null) {
                                field.set(behavior, obj)
                            }
                        }
                    }
                }
                arrayList.add(behavior)
            }
            return arrayList
        }
    }

    /**
     * Kinds 0 and 3 do the same thing: toast the message, if any. Kind 2 wraps
     * the message in fixed text first.
     */
    override fun invoke(any: Any?) {
        when (kind) {
            0 -> {
                // A null message becomes empty, so an exception without a message shows no toast.
                val message = (any as Throwable).message ?: ""
                if (!message.isEmpty()) {
                    Toaster.show(message)
                }
            }

            1 -> {
                val arrayList = behaviorsOf(any)
                // The save runs asynchronously, so `invoke` returns before it completes. The list
                // handed over can contain null entries from `behaviorsOf`.
                LitePal.saveAllAsync(arrayList).listen(BillingLoader(4))
            }

            2 -> {
                val throwable = any as Throwable
                val sb = StringBuilder()
                sb.append("\u521d\u59cb\u5316\u5931\u8d25\uff1a")
                // A null message is appended as the text "null" here, unlike in kinds 0 and 3.
                sb.append(throwable.message)
                sb.append("\uff0c\u8bf7\u8054\u7f51\u540e\u91cd\u8bd5")
                val message = sb.toString()
                if (!message.isEmpty()) {
                    Toaster.show(message)
                }
            }

            else -> {
                val message = (any as Throwable).message ?: ""
                if (!message.isEmpty()) {
                    Toaster.show(message)
                }
            }
        }
    }
}
