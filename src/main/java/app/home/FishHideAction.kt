/*
 * Hides the fish view with View.GONE when run as an RxJava Action. binding!! throws if the
 * fragment's binding is null.
 */
package app.home

import android.view.View
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.mimeza.carptree.ui.view.FishDrawableView
import io.reactivex.rxjava3.functions.Action

class FishHideAction(private val fragment: HomeFragment) : Action {
    override fun run() {
        (fragment.binding!!.fishView as FishDrawableView).visibility = View.GONE
    }
}
