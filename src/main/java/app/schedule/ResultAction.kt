/*
 * Curried helpers that each take a receiver and return a lambda; ResultAction picks one by kind
 * and applies it to the incoming value. The login and register bodies both delete every stored
 * User row and save a single new one before refreshing the HTTP access token. Login then opens
 * MainActivity and finishes, while register shows a toast and a dialog.
 */
package app.schedule

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.ui.callbacks.DialogClickListener
import cn.leancloud.AVUser
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.User
import com.mimeza.carptree.business.network.okhttp.HttpNetwork
import com.mimeza.carptree.ui.activity.LoginActivity
import com.mimeza.carptree.ui.activity.MainActivity
import com.mimeza.carptree.ui.activity.RegisterActivity
import com.hjq.toast.Toaster
import kotlin.jvm.internal.Ref
import java.util.Calendar
import kotlin.reflect.KClass
import org.litepal.LitePal

/**
 * Runs one of the bodies below, chosen by kind: 0 turns a weekday number into its name, 1 stores
 * the logged-in user, 2 stores the registered user.
 */
class ResultAction(private val target: Any, private val kind: Int) : kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {
        /**
         * The target and value must match the kind: a Context with an Int for 0, a LoginActivity
         * for 1, and a RegisterActivity with a non-null user for any other kind. A mismatch
         * throws.
         */
        override fun invoke(value: Any?): Any? = when (kind) {
                0 -> weekdayName(target as Context)(value as Int)
                1 -> storeLoginUser(target as LoginActivity)(value as AVUser?)
                else -> storeRegisteredUser(target as RegisterActivity)(value as AVUser)
        }
}

// maps 1..7 (Sunday first) to weekday names, any other value to an empty string
fun weekdayName(context: Context): (Int) -> String = {
        when (it) {
                Calendar.SUNDAY -> context.getString(R.string.week_sunday)
                Calendar.MONDAY -> context.getString(R.string.week_monday)
                Calendar.TUESDAY -> context.getString(R.string.week_tuesday)
                Calendar.WEDNESDAY -> context.getString(R.string.week_wednesday)
                Calendar.THURSDAY -> context.getString(R.string.week_thursday)
                Calendar.FRIDAY -> context.getString(R.string.week_friday)
                Calendar.SATURDAY -> context.getString(R.string.week_saturday)
                else -> ""
        }
}

/**
 * A null user throws at it!!, and nickName falls back to an empty string when the account has
 * none. The row is saved before updateAccessToken is called.
 */
fun storeLoginUser(activity: LoginActivity): (AVUser?) -> Unit = {
        val user = it!!
        LitePal.deleteAll(User::class.java)
        val storedUser = User()
        storedUser.userName = user.username
        storedUser.nickName = (user.get("nickName") ?: "") as String
        storedUser.email = user.email
        storedUser.token = user.sessionToken
        storedUser.save()
        HttpNetwork.updateAccessToken()
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
}

/**
 * The click listener receives dialogRef before the dialog exists; its element is filled from
 * builder.show(), so the listener can see the dialog only once it is shown.
 */
fun storeRegisteredUser(activity: RegisterActivity): (AVUser) -> Unit = {
        Toaster.show("注册成功")
        LitePal.deleteAll(User::class.java)
        val storedUser = User().apply {
                // Unlike the login path, nickName is not set here.
                this.token = it.sessionToken
                this.email = it.email
                this.userName = it.username
        }
        storedUser.save()
        HttpNetwork.updateAccessToken()

        val dialogRef = Ref.ObjectRef<AlertDialog>()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.register_success_title))
        builder.setMessage("\u6211\u4eec\u5411\u60a8\u7684\u90ae\u7bb1\u53d1\u4e86\u4e00\u5c01\u6fc0\u6d3b\u90ae\u4ef6\uff0c\u5728\u90ae\u7bb1\u70b9\u51fb\u94fe\u63a5\u786e\u8ba4\u540e\u60a8\u53ef\u4ee5\u7528\u6b64\u90ae\u7bb1\u627e\u56de\u5bc6\u7801")
        builder.setPositiveButton("\u77e5\u9053\u4e86", DialogClickListener(dialogRef, activity))
        dialogRef.element = builder.show()
}

/**
 * Prints the collection's own instance as "(this Collection)" instead of recursing into its
 * toString; a null element prints as null.
 */
fun collectionElementToString(collection: Collection<*>): (Any?) -> CharSequence = {
        if (it === collection) "(this Collection)" else it.toString()
}

/**
 * Returns true when clazz is kClass itself or one of its supertypes:
 * isSupertypeOf(String::class)(CharSequence::class) is true.
 */
fun isSupertypeOf(kClass: KClass<*>): (KClass<*>) -> Boolean = { clazz ->
        clazz.java.isAssignableFrom(kClass.java)
}

/**
 * The range end is inclusive: for "hello", 1..3 gives "ell". A range outside the text throws.
 */
fun substringOf(text: String): (IntRange) -> String = {
        text.substring(it)
}
