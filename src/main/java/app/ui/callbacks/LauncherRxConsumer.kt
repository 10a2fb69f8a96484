/*
 * Receives RxJava results on the launcher and chooses the next screen by kind. Kind 0 opens the
 * guide when no Behavior rows exist and INTRODUCED is unset, and otherwise opens home. Kind 1
 * reports the throwable and opens home. Other kinds call enterApp. Kinds 0 and 1 finish the
 * launcher after starting the next screen.
 */
package app.ui.callbacks

import android.content.Intent
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.GuideActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.LauncherActivity
import app.schedule.ErrorReporter
import app.schedule.PreferenceStore
import io.reactivex.rxjava3.functions.Consumer
import org.litepal.LitePal

internal class LauncherRxConsumer(private val activity: LauncherActivity, private val kind: Int) : Consumer<Any?> {
    override fun accept(it: Any?) {
        when (kind) {
            0 -> {
                @Suppress("CHECKRESULT")
                it as Number

                val count = LitePal.count(Behavior::class.java)
                // 行为个数为0,则显示引导页
                if (count <= 0 && !PreferenceStore.preferences.getBoolean("INTRODUCED", false)) {
                    val intent = Intent(activity, GuideActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                } else { // 已经录入过行为
                    val intent = Intent(activity, HomeActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                }
            }
            1 -> {
                val throwable = it as Throwable
                ErrorReporter.report(throwable)
                // On error the home screen still opens, and the launcher finishes as on success.
                val intent = Intent(activity, HomeActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }
            else -> {
                @Suppress("CHECKRESULT")
                it as Number
                activity.enterApp()
            }
        }
    }
}
