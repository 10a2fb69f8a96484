/*
 * Returns one view of the register screen for its action code, looked up by id on every call: the
 * btn_register_old button, the email, name and password fields, and the verification-code TextView
 * for any other code. Extending Lambda with arity 0 and implementing () -> Any lets it pass as a
 * plain zero-argument function.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.RegisterActivity
import kotlin.jvm.internal.Lambda

class RegisterViewProvider(private val activity: RegisterActivity, private val action: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                activity.findViewById<Button>(R.id.btn_register_old)
            }

            1 -> {
                activity.findViewById<EditText>(R.id.et_register_email)
            }

            2 -> {
                activity.findViewById<EditText>(R.id.et_register_name)
            }

            3 -> {
                activity.findViewById<EditText>(R.id.et_register_password)
            }

            else -> {
                activity.findViewById<TextView>(R.id.btn_get_verification_code)
            }
        }
    }
}
