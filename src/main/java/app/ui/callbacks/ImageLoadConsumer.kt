package app.ui.callbacks

import android.view.KeyEvent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import java.io.Serializable

/**
 * io.reactivex.rxjava3.functions.Consumer implementation.
 * Each instance holds a
 * numeric id that selects its accept body.
 */
class ImageLoadConsumer(
    @JvmField val target: KeyEvent.Callback,
    @JvmField val url: Serializable,
    @JvmField val kind: Int
) : Consumer<Any> {
    /**
     * Kind 0 shows a record in BehaviorDiaryActivity. Any other kind loads url into an ImageView
     * target.
     */
    override fun accept(any: Any) {
        when (kind) {
            0 -> {
                val record = any as Record
                // url must be a Ref holding a String. A null element gives a null id, and a
                // non-numeric string throws NumberFormatException.
                val behaviorId =
                    ((url as Ref.ObjectRef<*>).element as String?)?.toInt()
                (target as BehaviorDiaryActivity).showRecord(record, behaviorId)
            }

            else -> {
                (any as Number).toInt()
                // In this branch target must be an ImageView and url a String. The emitted number
                // is only checked.
                val imageView = target as ImageView
                // Glide picks the request manager of the fragment or activity that shows the view
                // (the application's off the main thread).
                val address = url as String
                Glide.with(imageView).load(address).centerCrop().into(imageView)
            }
        }
    }
}
