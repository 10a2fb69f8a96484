/*
 * Adapts a function to a LiveData Observer, with equality and hash code taken from the wrapped
 * function, so two wrappers around the same function compare equal.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer

class LambdaObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) {
            return false
        }
        if (other !is LambdaObserver) {
            return false
        }
        return function == other.function
    }

    override fun hashCode(): Int = function.hashCode()
}
