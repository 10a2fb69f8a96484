package app.ui.callbacks

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.LoginActivity

/**
 * Function0 implementation.
 * Each instance holds a
 * numeric id that selects its invoke body.
 */
class LoginViewLookup(
    @JvmField val activity: LoginActivity,
    @JvmField val kind: Int
) : () -> Any? {
    /**
     * Kinds 0 to 2 return the login button, email field and password field. Every other kind
     * returns the register text view. findViewById returns null before the layout is set.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.findViewById<Button>(R.id.btnLogin)
        1 -> activity.findViewById<EditText>(R.id.etEmail)
        2 -> activity.findViewById<EditText>(R.id.etPassword)
        else -> activity.findViewById<TextView>(R.id.tvRegister)
    }
}
