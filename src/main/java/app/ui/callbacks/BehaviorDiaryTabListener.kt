/*
 * Keeps the diary editor in step with the selected behavior tab. Selecting a tab stores its index
 * on the activity and loads that behavior's HTML diary into the editor. Unselecting a tab saves
 * that behavior's diary through the activity. Tab positions index record.behaviors directly, so
 * the tab order must match that list.
 */
package app.ui.callbacks

import android.os.Build
import android.view.View
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.google.android.material.tabs.TabLayout
import org.wordpress.aztec.AztecText

internal class BehaviorDiaryTabListener(private val activity: BehaviorDiaryActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) = Unit

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        // 设置当前选中的对象
        activity.selectedBehaviorIndex = position
        val record = activity.record
        val behavior =
            record.behaviors[position]
        val text: AztecText = activity.getEditor()
        val htmlContent =
            behavior.diaryText
        text.fromHtml(htmlContent, true)

        // 光标移到末尾
        try {
            // Any exception from moving the cursor to the end of the text is swallowed, so the
            // rest of the tab selection still runs.
            activity.getEditor().setSelection(activity.getEditor().text.toString().length)
        } catch (e: Exception) {
        }

        // On API 30 and up with hideToolbarOnKeyboardHide set, an insets animation callback on the
        // decor view takes over the toolbar; otherwise the toolbar is shown at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.hideToolbarOnKeyboardHide) {
            val root: View = activity.window.decorView
            root.setWindowInsetsAnimationCallback(InsetsAnimationCallback(root, activity))
        } else {
            // 显示工具栏
            activity.getToolbar().visibility = View.VISIBLE
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val position = tab.position
        val record = activity.record
        val behavior =
            record.behaviors[position]
        activity.saveBehaviorDiary(behavior)
    }
}
