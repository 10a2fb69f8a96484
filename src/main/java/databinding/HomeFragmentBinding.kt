package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.mimeza.carptree.ui.view.FishDrawableView

/**
 * Views of the home layout (R.layout.fragment_statics), looked up by HomeFragment.onCreateView.
 */
class HomeFragmentBinding(
    val root: RelativeLayout,
    val ivToolbar: ImageView,
    val fishView: FishDrawableView,
    val ivLeft: ImageView,
    val ivRight: ImageView,
    val llBottom: LinearLayout,
    val lottieNegative: LottieAnimationView,
    val lottiePositive: LottieAnimationView,
    val lottieTree: LottieAnimationView,
    val predictScore: LottieAnimationView,
    val rvNegative: RecyclerView,
    val rvPositive: RecyclerView,
    val scrollView: NestedScrollView,
    val ivTree: ImageView,
    val ivPositive: ImageView,
    val tvDate: TextView,
    val tvTitle: TextView,
)
