/*
 * Base for fragments that fixes the setup order: once the view exists, initViews runs and then
 * loadData. The loading-dialog helpers forward to the host activity only when it is a
 * BaseActivity, and do nothing otherwise.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.ui.activity.ui.statics.StaticsFragment

abstract class BaseFragment() : Fragment() {

    /**
     * Final, so subclasses cannot change the order: views are wired before loadData can fill them.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadData()
    }

    abstract fun initViews()

    abstract fun loadData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    final override fun onPause() {
        super.onPause()
    }

    final override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * requireActivity throws if the fragment is not attached to an activity.
     */
    fun dismissLoadingDialog() {
        val activity = requireActivity()
        if (activity is BaseActivity) {
            activity.dismissLoadingDialog()
        }
    }

    companion object {
        @JvmStatic
        fun showLoadingDialog(fragment: StaticsFragment) {
            val activity = fragment.requireActivity()
            if (activity is BaseActivity) {
                activity.showLoadingDialog()
            }
        }
    }
}
