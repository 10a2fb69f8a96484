package androidx.lifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Rx helpers that the app's code reaches under this name.
 */
object X_2 {
    /** Moves the emissions to the main thread; the text names the call it stands for. */
    @JvmStatic
    fun <T> f(observable: Observable<T>, call: String): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread())

    /** [text] without its last [count] characters (the Int is unused by the callers: 0). */
    @JvmStatic
    fun m(text: String, count: Int, unused: Int): String = text.substring(0, text.length - count)

    /** [first] followed by [second]. */
    @JvmStatic
    fun o(first: String, second: String): String = first + second

    /** [builder] followed by [a] and [b], as one string. */
    @JvmStatic
    fun r(builder: StringBuilder, a: String, b: String): String = builder.append(a).append(b).toString()
}
