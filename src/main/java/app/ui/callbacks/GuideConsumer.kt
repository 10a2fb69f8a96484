/*
 * Handles the stages of the guide's save flow as RxJava callbacks, picked by index. Index 0 saves
 * the aspiration and then all items and selected items in one LitePal batch. Index 1 closes the
 * loading dialog and plays the seed animation. Any other index treats the value as an error,
 * closes the dialog and logs it.
 */
package app.ui.callbacks

import android.view.View
import com.mimeza.carptree.ui.activity.GuideActivity
import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal
import org.litepal.crud.LitePalSupport

class GuideConsumer(val activity: GuideActivity, val index: Int) : Consumer<Any> {

    override fun accept(t: Any) {
        when (index) {
            0 -> {
                (t as Number).toInt()
                // save aspiration to database
                activity.originalAspiration?.save()
                // batch save the rest
                val batch = mutableListOf<LitePalSupport>()
                // Items and selected items share one list, so a single saveAll call writes both.
                batch.addAll(activity.items)
                batch.addAll(activity.selectedItems)
                LitePal.saveAll(batch)
            }
            1 -> {
                (t as Number).toInt()
                with(activity) {
                    dismissLoadingDialog()
                    binding.lottieViewSeed.apply {
                        visibility = View.VISIBLE
                        playAnimation()
                    }
                }
            }
            else -> {
                val throwable = t as Throwable
                activity.dismissLoadingDialog()
                ErrorReporter.log(throwable)
            }
        }
    }
}
