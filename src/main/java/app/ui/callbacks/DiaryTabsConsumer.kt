/*
 * Builds the tab row: a selected "uncategorized" tab first, then one unselected tab per bean's
 * content in list order. Existing tabs are not cleared, so a second call appends duplicates.
 */
package app.ui.callbacks

import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.BehaviorContentBean
import io.reactivex.rxjava3.functions.Consumer

class DiaryTabsConsumer(private val activity: DiaryListHost): Consumer<Any?> {
    override fun accept(it: Any?) {
        val data = it as List<BehaviorContentBean>
        activity.tabLayout.addTab(activity.tabLayout.newTab().setText(R.string.un_categorized), true)
        for (behaviorContentBean in data) {
            val tab = activity.tabLayout.newTab().setText(behaviorContentBean.content)
            activity.tabLayout.addTab(tab, false)
        }
    }
}
