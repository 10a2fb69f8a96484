/*
 * Loading dialog themed through BaseDialog's BaseActivity constructor; it only looks up the
 * progress bar and wires nothing.
 */
package app.ui.dialog

import android.view.View
import android.widget.ProgressBar
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R

class LoadingDialog(activity: BaseActivity) : BaseDialog(activity) {
    override fun initViews(view: View) {
        val progressBar: ProgressBar = view.findViewById(R.id.loading_bar)
    }
}
