/*
 * Base for the app's centered, undimmed dialogs. Subclasses supply initViews, and setupDialog sets
 * the content view, calls initViews on it, then applies the cancel and window settings. show does
 * nothing once the owning activity is finishing or destroyed, and both show and dismiss swallow
 * window exceptions.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R

abstract class BaseDialog : Dialog {

    @JvmField
    protected val activity: Activity

    constructor(activity: Activity) : super(activity) {
        this.activity = activity
    }

    /**
     * The overload is chosen by the argument's static type. LoadingDialog, which takes a
     * BaseActivity, gets this theme, while subclasses taking a plain Activity get the default
     * dialog theme.
     */
    constructor(activity: BaseActivity) : super(activity, R.style.KnowledgeFeedBackTransDialog) {
        this.activity = activity
    }

    override fun show() {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        try {
            super.show()
        } catch (e: Exception) {
        }
    }

    override fun dismiss() {
        // Dismiss runs even for a finishing or destroyed activity, so the window is not leaked; a
        // window already gone is caught.
        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    abstract fun initViews(view: View)

    companion object {
        fun setupDialog(dialog: BaseDialog, view: View, cancelable: Boolean) {
            dialog.setContentView(view)
            // initViews runs after setContentView, so the subclasses' findViewById calls find the
            // inflated views.
            dialog.initViews(view)
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)
            dialog.window?.attributes?.gravity = Gravity.CENTER
            dialog.window?.attributes?.dimAmount = 0F
            // The attributes are written back so the gravity and zero dim take effect on the
            // window.
            dialog.window?.setAttributes(dialog.window?.attributes)
        }
    }
}
