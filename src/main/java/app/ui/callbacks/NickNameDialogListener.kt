/*
 * Applies a confirmed nickname in two places. The local User is updated and saved asynchronously,
 * with BillingLoader(3) listening. Only when an AVUser is signed in is the server record updated,
 * with SignInServiceConsumer kinds 3 and 4 handling success and error, and the sidebar nickname is
 * refreshed only in that case.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.widget.EditText
import cn.leancloud.AVUser
import com.mimeza.carptree.business.db.model.User
import com.mimeza.carptree.ui.activity.MainActivity
import app.billing.BillingLoader

class NickNameDialogListener(
    private val user: User,
    private val nickNameInput: EditText,
    private val activity: MainActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //保存数据到本地数据库
        user.nickName = nickNameInput.text.toString()
        user.saveAsync().listen(BillingLoader(3))

        //保存数据到服务器
        val currentUser = AVUser.getCurrentUser()
        if (currentUser != null) {
            currentUser.put("nickName", nickNameInput.text.toString())
            currentUser.saveInBackground().subscribe(SignInServiceConsumer(3), SignInServiceConsumer(4))
            //刷新侧边栏显示
            activity.nicknameView().text = activity.user?.nickName
        }
    }
}
