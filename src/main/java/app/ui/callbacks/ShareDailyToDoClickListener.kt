/*
 * Handles clicks on the daily to-do share screen by a mode fixed at construction. Mode 0 shares
 * the screenshot at once. Any other mode opens a popup menu, and ShareDailyToDoHandler carries out
 * the entry chosen by its position.
 */
package app.ui.callbacks

import android.view.View
import android.widget.Button
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.lxj.xpopup.XPopup

class ShareDailyToDoClickListener(
    val activity: ShareDailyToDoActivity,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                activity.shareScreenshot(true)
            }

            else -> {
                // Menu anchored to the menu button
                val builder = XPopup.Builder(activity)
                builder.hasShadowBg(false)
                // A new builder is made on every click and the popup is destroyed on dismiss, so
                // the QR code label below is read fresh each time the menu opens.
                builder.isDestroyOnDismiss(true)
                // The menu button is reached through a lazily found value and cast to Button.
                builder.atView(activity.menuButton.value as Button)
                // The third entry offers to hide a shown QR code or show a hidden one; index 2 is
                // the entry ShareDailyToDoHandler.onChoice toggles.
                builder.asAttachList(
                    arrayOf(
                        activity.getString(R.string.share_own_picture),
                        activity.getString(R.string.share_poster_text),
                        if (activity.getQrCodeView().visibility == View.VISIBLE) activity.getString(R.string.hide_qrcode) else activity.getString(
                            R.string.show_qrcode
                        )
                    ), intArrayOf(
                        R.drawable.share_daily_todo_menu_selector,
                        R.drawable.share_daily_todo_menu_selector,
                        R.drawable.share_daily_todo_menu_selector
                    ), ShareDailyToDoHandler(activity)
                ).show()
            }
        }
    }
}
