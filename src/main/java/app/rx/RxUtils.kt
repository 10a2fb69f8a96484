package app.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Rx helpers of the app's code.
 */
object RxUtils {
    /** Moves the emissions to the main thread; the text names the call it stands for. */
    @JvmStatic
    fun <T> observeOnMain(observable: Observable<T>, call: String): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread())
}
