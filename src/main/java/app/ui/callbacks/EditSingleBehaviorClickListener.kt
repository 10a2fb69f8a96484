/*
 * Handles the save, permission and emoji clicks of the single-behaviour edit screen. Code 0 copies
 * the content field into the behaviour. If the active box is checked, it sets the daily flag and
 * runs EditBehaviorSaver on SchedulerHolder's executor, bound to the activity lifecycle, with
 * EditSingleBehaviorConsumer code 2 taking the result. Otherwise it finishes with result code 5,
 * adding the behaviour as JSON when the screen reports a change. Code 1 uses or requests
 * permission group 5 through ActionDispatcher code 6, and other codes show an emoji picker.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.behavior.SchedulerHolder
import permission.PermissionRequester
import app.popup.listener.ActionDispatcher
import app.schedule.GsonHolder
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import util.PermissionChecker
import app.text.ContentWrapper
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.dialog.Dialogs

class EditSingleBehaviorClickListener(private val activity: EditSingleBehaviorActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // This must be computed before the next lines overwrite content, since after that
                // the texts would always match. It is true only for a behaviour that is not new,
                // whose text changed and whose rename box is checked.
                val contentChanged = !activity.isNew &&
                    activity.getBehavior().content != activity.getContentEditText().text.toString() &&
                    activity.getRenameRecordsCheckBox().isChecked
                val content = activity.getContentEditText().text.toString()
                activity.getBehavior().content = content
                if (activity.getActiveCheckBox().isChecked) {
                    var isDaily = false
                    // A hidden checkbox never marks the behaviour daily, even when checked.
                    if (activity.getDailyCheckBox().visibility == View.VISIBLE && activity.getDailyCheckBox().isChecked) {
                        isDaily = true
                    }
                    activity.getBehavior().isDaily = isDaily
                    // AutoDispose ties the subscription to the activity lifecycle and disposes it
                    // at the matching end event.
                    Observable.just(1).observeOn(Schedulers.from(SchedulerHolder.executor))
                        .doOnNext(EditBehaviorSaver(activity, contentChanged, content))
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                        .subscribe(EditSingleBehaviorConsumer(activity, 2), ErrorHandlers.SAVE_BEHAVIOR)
                } else {
                    // In this branch the active box is already unchecked, so only isChanged
                    // decides whether the JSON extra is added.
                    if (activity.isChanged && !activity.getActiveCheckBox().isChecked) {
                        val intent = Intent()
                        intent.putExtra("behavior", GsonHolder.gson.toJson(activity.getBehavior()))
                        activity.setResult(5, intent)
                    } else {
                        activity.setResult(5)
                    }
                    activity.finish()
                }
            }

            1 -> {
                val permissionListener: ActionDispatcher = ActionDispatcher(activity, 6)
                val rationale = PermissionRequester.rationale
                // When group 5 is already granted, the dispatcher gets true at once, with no
                // request or rationale shown.
                if (PermissionChecker.hasPermissions(activity, PermissionRequester.getPermissions(5))) {
                    permissionListener.onSwitchChanged(true)
                } else {
                    PermissionRequester.request(activity, 5, permissionListener, rationale)
                }
            }

            else -> {
                val dialog = Dialogs.createEmojiPicker(activity, ContentWrapper(activity, 12))
                // The dialog is shown only when createEmojiPicker returns one.
                dialog?.show()
            }
        }
    }
}
