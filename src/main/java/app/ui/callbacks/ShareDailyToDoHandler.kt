package app.ui.callbacks

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.ShareImageBean
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import permission.PermissionCallback
import permission.PermissionRequester
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import util.PermissionChecker

class ShareDailyToDoHandler(
    val activity: ShareDailyToDoActivity
) : BaseQuickAdapter.OnItemClickListener, app.popup.listener.ListChoiceListener, PermissionCallback {

    // Menu entries: 0 picks an image, 1 edits the poster text, 2 toggles the QR code
    override fun onChoice(i: Int) {
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    // The stored flag becomes the opposite of the current state before
                    // updateQrCodeVisibility applies it.
                    val showQrCode = activity.getQrCodeView().visibility != View.VISIBLE
                    ServiceLocator.getInstance()
                    PreferenceStore.putBoolean("SHARE_DAILY_TODO_SHOW_QRCODE", showQrCode)
                    activity.updateQrCodeVisibility()
                }
            } else {
                val editText = EditText(activity)
                // Fills the field with the current poster text so the user edits it rather than
                // retyping it.
                editText.setText(activity.quoteText.text)
                activity.let {
                    AlertDialog.Builder(it).apply {
                        setTitle(it.getString(R.string.please_input_poster_text))
                        setView(editText)
                        // Without cancel-on-outside, the dialog closes only through OK, which
                        // hands the text to DialogClickListener kind 2, or through Cancel.
                        setCancelable(false)
                        setPositiveButton(R.string.ok, DialogClickListener(editText, it, 2))
                        setNegativeButton(R.string.cancel, null)
                    }.apply {
                        show()
                    }
                }
            }
        } else {
            val handler = ShareDailyToDoHandler(activity)
            val reason = PermissionRequester.pickImageReason
            // If permission group 4 is already granted, the request is skipped and the picker
            // opens directly.
            if (PermissionChecker.hasPermissions(activity, PermissionRequester.getPermissions(4))) {
                handler.onPermissionResult(true)
            } else {
                PermissionRequester.request(activity, 4, handler, reason)
            }
        }
    }

    // Opens the system picture picker; the picked picture becomes the poster's background
    override fun onPermissionResult(granted: Boolean) {
        activity.pictureLauncher.launch("image/*")
    }

    /**
     * position is the tapped row, and every item in the adapter data must be a ShareImageBean for
     * the cast.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val shareAdapter = activity.shareAdapter
        val shareImageBean =
            shareAdapter.data[position] as ShareImageBean
        activity.posterImage.setImageResource(shareImageBean.imgResId)
        shareAdapter.selectedPosition = position
        // Rebinds every row, so both the previously selected row and the new one are redrawn.
        shareAdapter.notifyDataSetChanged()
    }
}
