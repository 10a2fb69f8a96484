package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.schedule.ResultAction
import cn.leancloud.AVUser
import com.mimeza.carptree.ui.activity.LoginActivity
import com.mimeza.carptree.ui.activity.RegisterActivity
import io.reactivex.Observable

internal class LoginClickListener(private val kind: Int, private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 opens registration; any other kind logs in with the email and password exactly as
        // typed, untrimmed, sending success to ResultAction and errors to LoginErrorHandler.
        when (kind) {
            0 -> {
                activity.startActivity(Intent(activity, RegisterActivity::class.java))
            }
            else -> {
                (AVUser.logIn(
                    activity.loginEmail.text.toString(),
                    activity.loginPassword.text.toString()
                ) as Observable<Any?>).subscribe(
                    FunctionConsumer(ResultAction(activity, 1), 0),
                    LoginErrorHandler(0)
                )
            }
        }
    }
}
