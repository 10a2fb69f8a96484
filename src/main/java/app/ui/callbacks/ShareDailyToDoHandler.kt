package app.ui.callbacks

import adapters.CallbackAdapter
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.ShareImageBean
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import permission.PermissionCallback
import permission.PermissionRequester
import picker.PickerSetup
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import util.PermissionChecker
import app.text.ContentWrapper

class ShareDailyToDoHandler(
    val activity: ShareDailyToDoActivity
) : BaseQuickAdapter.OnItemClickListener, k3.c_2, PermissionCallback {

    // Menu entries: 0 picks an image, 1 edits the poster text, 2 toggles the QR code
    override fun b(i: Int) {
        val host = activity
        ServiceLocator.getInstance()
        PreferenceStore.getBoolean("USER_IS_FOREVER_VIP")
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    // Visibility 0 means shown, so the stored flag becomes the opposite of the
                    // current state before updateQrCodeVisibility applies it.
                    val showQrCode = host.getQrCodeView().visibility != 0
                    ServiceLocator.getInstance()
                    PreferenceStore.putBoolean("SHARE_DAILY_TODO_SHOW_QRCODE", showQrCode)
                    host.updateQrCodeVisibility()
                }
            } else {
                val editText = EditText(host)
                // Fills the field with the current poster text so the user edits it rather than
                // retyping it.
                editText.setText((host.posterImage.value as TextView).text)
                host.let {
                    AlertDialog.Builder(it).apply {
                        setTitle(it.getString(R.string.please_input_poster_text))
                        setView(editText)
                        // Without cancel-on-outside, the dialog closes only through OK, which
                        // hands the text to ItemSink mode 2, or through Cancel.
                        setCancelable(false)
                        setPositiveButton(R.string.ok, ItemSink(editText, it, 2))
                        setNegativeButton(R.string.cancel, null)
                    }.apply {
                        com.bumptech.glide.c_2.V(this)
                    }
                }
            }
        } else {
            val handler = ShareDailyToDoHandler(host)
            val reason = PermissionRequester.pickImageReason
            // If permission group 4 is already granted, the request is skipped and the picker
            // opens directly.
            if (PermissionChecker.hasPermissions(host, PermissionRequester.getPermissions(4))) {
                handler.onPermissionResult(true)
            } else {
                PermissionRequester.request(host, 4, handler, reason)
            }
        }
    }

    // Opens the image picker with a fixed square crop
    override fun onPermissionResult(boolean: Boolean) {
        val host = activity
        val listener = ContentWrapper(host, 14)
        val request = A.t_2(N2.b_2(host))
        val imageEngine = PickerSetup.imageEngine
        val config = request.b as N2.a_2
        config.Y = imageEngine
        val sandboxEngine = PickerSetup.sandboxEngine
        if (com.bumptech.glide.e_2.E()) {
            config.b0 = sandboxEngine
            config.R = true
        } else {
            config.R = false
        }
        val cropEngine = CallbackAdapter(5)
        val cropOptions = cropEngine.target as D3.a_2
        (cropOptions.a as Bundle).putBoolean("com.yalantis.ucrop.FreeStyleCrop", false)
        (cropOptions.a as Bundle).putBoolean("com.yalantis.ucrop.HideBottomControls", false)
        val bundle = cropOptions.a as Bundle
        // X and Y are both 160, a 1:1 ratio, so the crop is square; only their ratio matters.
        bundle.putFloat("com.yalantis.ucrop.AspectRatioX", 160.0f)
        bundle.putFloat("com.yalantis.ucrop.AspectRatioY", 160.0f)
        config.a0 = cropEngine
        config.Z = PickerSetup.compressEngine
        config.Q = true
        config.g = 1
        config.h = 1
        config.r = true
        PickerSetup.applyStyle(request)
        request.t(listener)
    }

    /**
     * oldPos is the tapped row, and every item in the adapter data must be a ShareImageBean for
     * the cast.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, oldPos: Int) {
        val host = activity
        val shareAdapter = host.shareAdapter
        val shareImageBean =
            shareAdapter.data[oldPos] as ShareImageBean
        (host.shareImages.value as ImageView).setImageResource(shareImageBean.imgResId)
        shareAdapter.selectedPosition = oldPos
        // Rebinds every row, so both the previously selected row and the new one are redrawn.
        shareAdapter.notifyDataSetChanged()
    }
}
