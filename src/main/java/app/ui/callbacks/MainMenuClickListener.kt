/*
 * Dispatches clicks on MainActivity's side menu by kind. Kinds 0 to 3 open the history, behavior
 * editing, feedback and login screens. Kind 4 logs out, kind 5 opens a dialog for editing the
 * nickname, and kind 6 opens the drawer from the left. Any other value, negative or above 6, opens
 * the about screen.
 */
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

class MainMenuClickListener(
    private val activity: MainActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.startActivity(Intent(activity, BehaviorHistoryActivity::class.java))
            1 -> activity.startActivity(Intent(activity, EditBehaviorActivity::class.java))
            2 -> activity.startActivity(Intent(activity, FeedBackActivity::class.java))
            3 -> activity.startActivity(Intent(activity, LoginActivity::class.java))
            4 -> {
                // With no user, both ?. calls do nothing, but updateAccessToken() still runs and
                // the logged-out layout is still shown.
                activity.user?.token = ""
                activity.user?.save()
                HttpNetwork.updateAccessToken()
                if (activity.user != null && activity.user?.token != "") {
                    (activity.loggedInView.value as View).visibility = View.VISIBLE
                    (activity.loggedOutView.value as View).visibility = View.GONE
                } else {
                    (activity.loggedInView.value as View).visibility = View.GONE
                    (activity.loggedOutView.value as View).visibility = View.VISIBLE
                }
            }
            // Without a user the click does nothing. Otherwise the input starts with the current
            // nickname and the cursor at its end, so "Ann" puts the selection at 3.
            5 -> if (activity.user != null) {
                val nickNameInput = EditText(activity)
                nickNameInput.setText(activity.nicknameView().text.toString())
                nickNameInput.setSelection(activity.nicknameView().text.toString().length)
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle("修改昵称")
                builder.setView(nickNameInput)
                // The user is captured at click time, and NickNameDialogListener writes the new
                // nickname to that same object when the dialog is confirmed.
                builder.setPositiveButton("确定", NickNameDialogListener(activity.user!!, nickNameInput, activity))
                builder.show()
            }
            6 -> (activity.drawerLayout.value as DrawerLayout).openDrawer(Gravity.LEFT)
            else -> activity.startActivity(Intent(activity, AboutAppActivity::class.java))
        }
    }
}
