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
        @JvmField val loadBehaviors: BehaviorSyncFunction = BehaviorSyncFunction(0)
        @JvmField val showInitError: BehaviorSyncFunction = BehaviorSyncFunction(1)
        @JvmField val showErrorToast: BehaviorSyncFunction = BehaviorSyncFunction(2)
        @JvmField val showFirstError: BehaviorSyncFunction = BehaviorSyncFunction(3)

        /** The Behavior rows of server objects (a list of AVObject), copied field by field. */
        fun behaviorsOf(any: Any?): ArrayList<Behavior?> {
            @Suppress("UNCHECKED_CAST")
            val list = any as List<AVObject>
            val arrayList = ArrayList<Behavior?>()
            // Exactly one entry is added per server object. An object without serverData adds
            // null, so the list keeps the input's length.
            val it = list.iterator()
            while (it.hasNext()) {
                val aVObject = it.next()
                val serverData = aVObject.serverData
                var behavior: Behavior? = null
                if (serverData != null) {
                    // Copy every writable field of Behavior from the server data by name
                    behavior = Behavior::class.java.newInstance()
                    val declaredFields: Array<java.lang.reflect.Field> =
                        behavior.javaClass.declaredFields
                    val it2: Iterator<java.lang.reflect.Field> =
                        declaredFields.iterator()
                    while (it2.hasNext()) {
                        val field = it2.next()
                        val modifiers = field.modifiers
                        if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                            field.setAccessible(true)
                            val obj = serverData[field.name]
                            if (obj != null) {
                                // field.set throws IllegalArgumentException when the server
                                // value's type does not fit the field.
                                field.set(behavior, obj)
                            }
                        }
                    }
                }
                arrayList.add(behavior)
            }
            val it3: MutableIterator<Behavior?> = arrayList.iterator()
            while (it3.hasNext()) {
                val behavior2 = it3.next()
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
                val message = (any as Throwable).message ?: ""
                if (!message.isEmpty()) {
                    Toaster.show(message as CharSequence)
                }
            }

            1 -> {
                val arrayList = behaviorsOf(any)
                // All entries, nulls included, go to one asynchronous save, and BillingLoader(4)
                // receives its result.
                LitePal.saveAllAsync(arrayList).listen(BillingLoader(4))
            }

            2 -> {
                val throwable = any as Throwable
                val sb = StringBuilder()
                sb.append("\u521d\u59cb\u5316\u5931\u8d25\uff1a")
                // A null message is appended as the text "null".
                sb.append(throwable.message)
                sb.append("\uff0c\u8bf7\u8054\u7f51\u540e\u91cd\u8bd5")
                val name = sb.toString()
                if (!name.isEmpty()) {
                    Toaster.show(name as CharSequence)
                }
            }

            else -> {
                val message = (any as Throwable).message ?: ""
                if (!message.isEmpty()) {
                    Toaster.show(message as CharSequence)
                }
            }
        }
    }
}
