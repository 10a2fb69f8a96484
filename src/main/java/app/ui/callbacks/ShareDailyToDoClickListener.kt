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
                val popupInfo = builder.a
                popupInfo.b = false
                builder.b()
                popupInfo.c = host.menuButton.value as Button
                // Visibility 0 is View.VISIBLE, so the third entry offers to hide a shown QR code
                // or show a hidden one; index 2 is the entry ShareDailyToDoHandler.b toggles.
                builder.a(
                    arrayOf(
                        host.getString(R.string.save),
                        host.getString(R.string.share),
                        if (host.getQrCodeView().visibility == 0) host.getString(R.string.hide_qrcode) else host.getString(
                            R.string.show_qrcode
                        )
                    ), intArrayOf(
                        R.drawable.share_daily_todo_menu_selector,
                        R.drawable.share_daily_todo_menu_selector,
                        R.drawable.share_daily_todo_menu_selector
                    ), ShareDailyToDoHandler(host)
                ).q()
            }
        }
    }
}
