/*
 * Wraps a TextView's text changes as an RxJava Observable: each subscriber gets its own Watcher,
 * which is both the TextWatcher and the Disposable handed to that subscriber.
 */
package app.rx

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

/** Emits the view's current text on subscribe, then the text after each change; subscribe on the main thread. */
class TextChangeObservable(private val view: TextView) : Observable<CharSequence>() {
    override fun subscribeActual(observer: Observer<in CharSequence>) {
        val watcher = Watcher(view, observer)
        // The disposable is given before the listener is added and the first text is sent, so the
        // observer can dispose during that first emission.
        observer.onSubscribe(watcher)
        view.addTextChangedListener(watcher)
        observer.onNext(view.text)
    }

    private class Watcher(private val view: TextView, private val observer: Observer<in CharSequence>) :
        MainThreadDisposable(), TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Checked because an edit can still arrive after disposal and before the listener has
            // been removed.
            if (!isDisposed) observer.onNext(s)
        }

        override fun afterTextChanged(s: Editable) = Unit

        override fun onDispose() {
            view.removeTextChangedListener(this)
        }
    }
}
