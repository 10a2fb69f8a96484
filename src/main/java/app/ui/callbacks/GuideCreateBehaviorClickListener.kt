/*
 * Handles the two buttons of the guide's behavior editor. Index 0 copies the typed text into the
 * behavior and rejects, with a toast, a score whose sign contradicts the positive or negative
 * mode. Otherwise it returns the behavior as JSON under the key "behavior" with result code 5 and
 * closes the screen. Any other index opens the emoji picker.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.hjq.toast.Toaster
import app.text.ContentWrapper
import app.schedule.GsonHolder
import app.ui.dialog.Dialogs

class GuideCreateBehaviorClickListener(val activity: GuideCreateBehaviorActivity, val index: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val contentView = activity.originalBehaviorContent
                activity.behavior.content = contentView.text.toString()
                // Zero passes both checks, so a zero score is accepted in either mode; for
                // example, positive with -2 is rejected, while positive with 0 is accepted.
                if (activity.isPositive && activity.behavior.score < 0) {
                    val message = App.instance.getString(R.string.positive_score_invalid)
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                } else if (!activity.isPositive && activity.behavior.score > 0) {
                    val message = App.instance.getString(R.string.negative_score_invalid)
                    if (message.isNotEmpty()) {
                        Toaster.show(message)
                    }
                } else {
                    val intent = Intent()
                    intent.putExtra(
                        "behavior",
                        GsonHolder.gson.toJson(activity.behavior)
                    )
                    activity.setResult(5, intent)
                    activity.finish()
                }
            }
            else -> {
                Dialogs.createEmojiPicker(activity, ContentWrapper(activity, 13))?.show()
            }
        }
    }
}
