package app.ui.callbacks

import base.AppStrings
import app.readonly.CollectionUtils
import com.hjq.toast.Toaster
import errors.ErrorCallback
import io.reactivex.rxjava3.functions.BiFunction

object ListMerger : BiFunction<MutableList<Any?>,
        MutableList<Any?>,
        ArrayList<Any?>>, ErrorCallback {
    /**
     * Items of t1 come first, ordered by ProductIdComparator. Items of t2 follow in their own
     * order, unsorted.
     */
    override fun apply(
        t1: MutableList<Any?>,
        t2: MutableList<Any?>
    ): ArrayList<Any?> {
        val res: ArrayList<Any?> = ArrayList<Any?>()
        res.addAll(CollectionUtils.sortedWith(t1, ProductIdComparator()))
        res.addAll(t2)
        return res
    }

    override fun onError(e: Throwable) {
        val message = AppStrings.getString(2132017369, "getString(...)")
        // An empty message is not toasted.
        if (message.length != 0) {
            Toaster.show(message)
        }
    }
}
