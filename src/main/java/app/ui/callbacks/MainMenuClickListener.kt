package app.ui.callbacks

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import com.mimeza.carptree.business.network.okhttp.HttpNetwork
import com.mimeza.carptree.ui.activity.AboutAppActivity
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.FeedBackActivity
import com.mimeza.carptree.ui.activity.LoginActivity
import com.mimeza.carptree.ui.activity.MainActivity

/**
 * kind picks the menu action: 0 history, 1 edit behaviors, 2 feedback, 3 login, 4 logout, 5
 * nickname, 6 drawer. Any other value opens About.
 */
class MainMenuClickListener(
    private val activity: MainActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val host = activity
        when (kind) {
            0 -> host.startActivity(Intent(host, BehaviorHistoryActivity::class.java))
            1 -> host.startActivity(Intent(host, EditBehaviorActivity::class.java))
            2 -> host.startActivity(Intent(host, FeedBackActivity::class.java))
            3 -> host.startActivity(Intent(host, LoginActivity::class.java))
            4 -> {
                // Logout empties the token and saves the user; a null user is left untouched.
                host.user?.token = ""
                host.user?.save()
                HttpNetwork.updateAccessToken()
                // Right after the token is cleared this check fails, so the logged-out layout is
                // always shown.
                if (host.user != null && host.user?.token != "") {
                    (host.loggedInView.value as View).visibility = View.VISIBLE
                    (host.loggedOutView.value as View).visibility = View.GONE
                } else {
                    (host.loggedInView.value as View).visibility = View.GONE
                    (host.loggedOutView.value as View).visibility = View.VISIBLE
                }
            }
            // The dialog opens only when a user exists. The input starts with the shown name and
            // the cursor at its end.
            5 -> if (host.user != null) {
                val nickNameInput = EditText(host)
                nickNameInput.setText(host.nicknameView().text.toString())
                nickNameInput.setSelection(host.nicknameView().text.toString().length)
                val builder: AlertDialog.Builder = AlertDialog.Builder(host)
                builder.setTitle("修改昵称")
                builder.setView(nickNameInput)
                builder.setPositiveButton("确定", NickNameDialogListener(host.user!!, nickNameInput, host))
                builder.show()
            }
            6 -> (host.drawerLayout.value as DrawerLayout).openDrawer(Gravity.LEFT)
            else -> host.startActivity(Intent(host, AboutAppActivity::class.java))
        }
    }
}
