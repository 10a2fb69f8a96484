package app.ui.callbacks

import android.content.Intent
import android.view.View
import android.widget.EditText
import app.schedule.ResultAction
import cn.leancloud.AVUser
import com.mimeza.carptree.ui.activity.LoginActivity
import com.mimeza.carptree.ui.activity.RegisterActivity
import io.reactivex.Observable

internal class LoginClickListener(private val activity: LoginActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 opens registration; any other kind logs in with the email and password exactly as
        // typed, untrimmed, sending success to ResultAction and errors to SignInServiceConsumer.
        when (kind) {
            0 -> {
                activity.startActivity(Intent(activity, RegisterActivity::class.java))
            }
            else -> {
                (AVUser.logIn(
                    (activity.loginEmail.value as EditText).text.toString(),
                    (activity.loginPassword.value as EditText).text.toString()
                ) as Observable<Any>).subscribe(
                    ActivityResultConsumer(ResultAction(activity, 1), 0),
                    SignInServiceConsumer(0)
                )
            }
        }
    }
}
