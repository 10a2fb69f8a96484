package androidx.lifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Rx helpers that the app's code reaches under this name.
 */
object X_2 {
    /** Moves the emissions to the main thread; the text names the call it stands for. */
    @JvmStatic
    fun <T : Any> f(observable: Observable<T>, call: String): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread())

    /** The builder's text with a and b appended. */
    @JvmStatic
    fun r(sb: StringBuilder, a: String, b: String): String = sb.append(a).append(b).toString()
}
