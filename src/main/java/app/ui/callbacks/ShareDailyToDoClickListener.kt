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
        val host = activity
        // Mode 0 shares the screenshot straight away; any other mode opens the popup menu instead.
        when (mode) {
            0 -> {
                host.shareScreenshot(true)
            }

            else -> {
                // Menu anchored to the menu button
                val builder = XPopup.Builder(host)
                builder.hasShadowBg(false)
                builder.isDestroyOnDismiss(true)
                builder.atView(host.menuButton.value as Button)
                // The third entry offers to hide a shown QR code or show a hidden one; index 2 is
                // the entry ShareDailyToDoHandler.b toggles.
                builder.asAttachList(
                    arrayOf(
                        host.getString(R.string.share_own_picture),
                        host.getString(R.string.share_poster_text),
                        if (host.getQrCodeView().visibility == View.VISIBLE) host.getString(R.string.hide_qrcode) else host.getString(
                            R.string.show_qrcode
                        )
                    ), intArrayOf(
                        R.drawable.share_daily_todo_menu_selector,
                        R.drawable.share_daily_todo_menu_selector,
                        R.drawable.share_daily_todo_menu_selector
                    ), ShareDailyToDoHandler(host)
                ).show()
            }
        }
    }
}
