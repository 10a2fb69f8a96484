package databinding

import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * Hand-written binding of the daily to-do fragment's layout: the views the fragment and its
 * listeners reach after creation.
 */
class DailyToDoBinding(
    val root: RelativeLayout,
    val button: Button,
    val imageView: ImageView,
    val layout: RelativeLayout,
    val lottieView: LottieAnimationView,
    val recyclerView: SwipeRecyclerView,
    val textView: TextView
) {
    /** The screen's menu icon. */
    val menuIcon: ImageView get() = imageView

    /** The "done" text that leaves the delete and sort modes. */
    val doneText: TextView get() = textView

    /** The celebration overlay shown after a check. */
    val animationContainer: RelativeLayout get() = layout
}
