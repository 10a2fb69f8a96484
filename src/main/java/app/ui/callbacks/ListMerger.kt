/*
 * Combines two lists as an RxJava BiFunction. The first list is sorted with ProductIdComparator
 * and placed first, and the second is appended in its own order. Neither input is modified.
 * onError shows a fixed string resource as a toast.
 */
package app.ui.callbacks

import com.mimeza.carptree.App
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.BiFunction

object ListMerger : BiFunction<MutableList<Any?>,
        MutableList<Any?>,
        ArrayList<Any?>> {
    override fun apply(
        t1: MutableList<Any?>,
        t2: MutableList<Any?>
    ): ArrayList<Any?> {
        val res: ArrayList<Any?> = ArrayList<Any?>()
        res.addAll(t1.sortedWith(ProductIdComparator()))
        res.addAll(t2)
        return res
    }

    fun onError(e: Throwable) {
        val message = App.instance.getString(2132017369)
        if (message.length != 0) {
            Toaster.show(message)
        }
    }
}
