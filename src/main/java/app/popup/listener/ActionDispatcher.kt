/*
 * Serves many screens from one listener class: actionType chooses which screen actionTarget is
 * cast to and what each callback does, so the type must match the interface the instance is
 * registered for, or the cast throws ClassCastException. Menu selections start behavior editing,
 * sorting, diary or delete flows; item and child clicks move a single selected position or toggle
 * behavior checks; the switch callback opens an image picker or the reminder screen; the tab
 * strategy names two behavior tabs; and the activity-result callback feeds a picked folder URI
 * into the save dialog.
 */
package app.popup.listener

import app.click.ConfirmClickListener
import app.common.TaggedHolder
import app.widget.OnSwitchChangedListener
import com.lxj.xpopup.interfaces.OnSelectListener
import androidx.documentfile.provider.DocumentFile

import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.ui.callbacks.AlertClickListener
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.SavePathAction

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog

import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.BehaviorReminderActivity
import com.mimeza.carptree.ui.activity.BehaviorSortActivity
import com.mimeza.carptree.ui.activity.DataRestoreActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.EditSingleBehaviorActivity
import com.mimeza.carptree.ui.activity.OpenVipActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.mimeza.carptree.ui.activity.ui.home.HomeFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hjq.toast.Toaster
import com.mimeza.carptree.App


class ActionDispatcher(val actionTarget: Any, val actionType: Int) :
    OnSwitchChangedListener, BaseQuickAdapter.OnItemChildClickListener, TabLayoutMediator.TabConfigurationStrategy,
    BaseQuickAdapter.OnItemClickListener, OnSelectListener, ActivityResultCallback<ActivityResult> {

    /** Type 13 only carries its target (the plan fragment) for the tag listeners. */
    val target: Any get() = actionTarget

    override fun onSelect(position: Int, text: String) {
        when (actionType) {
            // Type 5 is the menu of EditBehaviorActivity; positions other than 0 to 2 do nothing.
            5 -> {
                val activity = actionTarget as EditBehaviorActivity
                when (position) {
                    0 -> {
                        // The editor starts with KEY_BEHAVIOR_ID 0 under request code 1, the same
                        // code the sort entry uses, so the activity handles both results in one
                        // place.
                        val intent = Intent(activity, EditSingleBehaviorActivity::class.java)
                        intent.putExtra("KEY_BEHAVIOR_ID", 0)
                        activity.startActivityForResult(intent, 1)
                    }

                    // Position 1 puts both the positive and the negative adapter into edit mode,
                    // shows both clear buttons and redraws each list.
                    1 -> {
                        activity.positiveAdapter.apply {
                            isEditMode = true
                        }.run {
                            activity.negativeClearButton.visibility = View.VISIBLE
                            activity.positiveClearButton.visibility = View.VISIBLE
                            notifyDataSetChanged()
                        }
                        activity.negativeAdapter.apply {
                            isEditMode = true
                        }.run {
                            activity.negativeClearButton.visibility = View.VISIBLE
                            activity.positiveClearButton.visibility = View.VISIBLE
                            notifyDataSetChanged()
                        }
                    }

                    2 -> {
                        // Request 1: the list reloads in the saved order when the sort screen closes.
                        activity.startActivityForResult(
                            Intent(
                                activity,
                                BehaviorSortActivity::class.java
                            ), 1
                        )
                    }
                }
            }

            // Type 9 acts only on position 0: it asks for confirmation, and only the positive
            // button proceeds, through AlertClickListener type 3; cancel just dismisses.
            9 -> {
                val activity = actionTarget as OriginalAspirationDetailActivity
                if (position == 0) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(App.instance.getString(R.string.aspiration_delete_confirm))
                    builder.setNegativeButton(App.instance.getString(R.string.dialog_cancel), null)
                    builder.setPositiveButton(
                        App.instance.getString(R.string.home_confirm),
                        AlertClickListener(activity, 3)
                    )
                    builder.show()
                }
            }

            else -> {
                // Any other type treats the target as HomeFragment.
                val fragment = actionTarget as HomeFragment
                when (position) {
                    0 -> {
                        val intent = Intent(fragment.requireContext(), EditSingleBehaviorActivity::class.java)
                        intent.putExtra("KEY_BEHAVIOR_ID", 0)
                        // Unlike the type 5 entry, this start sets KEY_IS_TEMP_ADD and is launched
                        // from the fragment, so the fragment receives the result for request 1.
                        intent.putExtra("KEY_IS_TEMP_ADD", true)
                        fragment.startActivityForResult(intent, 1)
                    }

                    1 -> {
                        fragment.startActivity(
                            Intent(fragment.requireContext(), EditBehaviorActivity::class.java)
                        )
                    }

                    2 -> {
                        // isNullOrEmpty() == false holds only for a non-null, non-empty list; a
                        // null or empty behaviors list shows a toast instead of opening the diary.
                        if (fragment.record.behaviors.isNullOrEmpty() == false) {
                            val intent = Intent(fragment.requireContext(), BehaviorDiaryActivity::class.java)
                            intent.putExtra("recordId", fragment.record.id.toString())
                            fragment.startActivity(intent)
                        } else {
                            val string = fragment.getString(R.string.msg_no_record)
                            // The toast is shown only when the resolved text is not empty.
                            if (string.isNotEmpty()) {
                                Toaster.show(string)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An OK result carrying an intent fills the save dialog; a cancel or a result with no intent
     * runs onGranted if it is set, while an OK result whose intent has no URI does nothing.
     */
    override fun onActivityResult(activityResult: ActivityResult) {
        var activity = actionTarget as BaseActivity
        var resultIntent = activityResult.data
        if (resultIntent != null && activityResult.resultCode == Activity.RESULT_OK) {
            var uri = resultIntent.data
            if (uri != null) {
                var content = activity.applicationContext.contentResolver
                var uriStr = uri.toString()
                // fromTreeUri may return null, and !! then throws before the dialog is touched.
                val folder = DocumentFile.fromTreeUri(activity, uri)!!
                val dialog = activity.fileSaveDialog
                // With no open fileSaveDialog the picked folder is dropped.
                if (dialog != null) {
                    val folderName = folder.getName()
                    val action = SavePathAction(content, uri, uriStr, activity)
                    dialog.layoutSelected.visibility = View.VISIBLE
                    dialog.layoutNotSelected.visibility = View.GONE
                    dialog.tvSelectedFolder.text = dialog.context.getString(R.string.selected_folder, folderName)
                    // Saving is deferred: the SavePathAction with the resolver and URI runs only
                    // when confirm is pressed, through ConfirmClickListener type 1.
                    dialog.btnConfirm.setOnClickListener(ConfirmClickListener(dialog, action, 1))
                }
            }
        } else {
            activity.onGranted?.invoke()
        }
    }

    override fun onSwitchChanged(isChecked: Boolean) {
        when (actionType) {
            // Type 1 ignores isChecked and launches the system image picker on every change; a
            // cancelled pick yields a null URI and inserts nothing.
            1 -> {
                val activity = actionTarget as BehaviorDiaryActivity
                val listener = TaggedHolder(activity, 8)
                // The gallery library is not served here: the system picker picks the one picture.
                activity.activityResultRegistry.register("diaryPicture", ActivityResultContracts.GetContent()) { uri ->
                    if (uri != null) listener.insertImages(arrayListOf(uri))
                }.launch("image/*")
            }

            else -> {
                val activity = actionTarget as EditSingleBehaviorActivity
                // Only switching on opens the reminder screen; switching off does nothing here.
                if (isChecked) {
                    val intent = Intent(activity, BehaviorReminderActivity::class.java)
                    // Pass the existing reminder list to BehaviorReminderActivity
                    intent.putExtra("reminders", activity.selectedReminders)
                    intent.putExtra(
                        "behaviorName",
                        activity.getContentEditText().text.toString()
                    ) // Pass the behavior name to the reminder activity
                    // isPositiveBehavior is true only for a score above zero, so a score of 0
                    // counts as not positive.
                    intent.putExtra("isPositiveBehavior", activity.getBehavior().score > 0)
                    activity.startActivityForResult(intent, 1)
                }
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val activity = actionTarget as BehaviorSortActivity
        // Position 0 gets the positive label and every other position gets the negative one.
        tab.text = if (position == 0) {
            activity.getString(R.string.positive_behavior)
        } else {
            activity.getString(R.string.negative_behavior)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (actionType) {
            2 -> {
                val activity = actionTarget as BehaviorReminderActivity
                // Only the delete icon removes the row; clicks on other child views are ignored.
                if (view.id == R.id.iv_delete) {
                    activity.adapter.remove(position)
                }
            }

            else -> {
                // Any other type moves the VIP adapter's single selection to the clicked row and
                // redraws the whole list so the old selection clears.
                val activity = actionTarget as OpenVipActivity
                activity.vipAdapter.apply {
                    selectedPosition = position
                }.run {
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (actionType) {
            4 -> {
                // Type 4 does the same single selection on the restore list.
                val activity = actionTarget as DataRestoreActivity
                activity.adapter.apply {
                    selectedPosition = position
                }.run {
                    notifyDataSetChanged()
                }
            }

            else -> {
                val activity = actionTarget as OriginalAspirationSetActivity
                ServiceLocator.ensureReady()
                PreferenceStore.read("USER_IS_FOREVER_VIP")
                val adapter = activity.behaviorAdapter
                // The first click turns on edit mode and redraws all rows; later clicks only flip
                // the clicked behavior's check and redraw that one row.
                if (!adapter.isEditMode) {
                    adapter.apply {
                        isEditMode = true
                    }.notifyDataSetChanged()
                }
                (adapter.data[position] as Behavior).also {
                    it.isChecked = !it.isChecked
                }
                adapter.notifyItemChanged(position)
            }
        }
    }
}
