/*
 * Routes a tap on a dashboard entry to the screen chosen by the index fixed at construction, so
 * each entry gets its own listener instance. Each index starts one activity from the owning
 * fragment's context. Indexes 5, 7 and 9 also clear a new-feature badge on the fragment's binding
 * once the activity has been started. Instances share nothing except the fragment passed in.
 */
package app.dashboard

import android.content.Intent
import android.view.View
import app.util.NewFeatureBadge
import com.mimeza.carptree.ui.activity.AboutAppActivity
import com.mimeza.carptree.ui.activity.BackupAndRestoreActivity
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.mimeza.carptree.ui.activity.BehaviorLibraryActivity
import com.mimeza.carptree.ui.activity.DiaryListActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.FeedBackActivity
import com.mimeza.carptree.ui.activity.IntroductionActivity
import com.mimeza.carptree.ui.activity.OpenVipActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationListActivity
import com.mimeza.carptree.ui.activity.UiSettingActivity
import com.mimeza.carptree.ui.activity.ui.dashboard.DashboardFragment

/**
 * caseIndex selects the destination. Values 0 through 9 each have their own branch, and every
 * other value, negative ones included, falls through to the backup screen.
 */
class DashboardClickListener(
    val fragment: DashboardFragment,
    val caseIndex: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseIndex) {
            // requireContext throws IllegalStateException when the fragment is not attached, so a
            // tap that arrives after detach fails before any activity starts.
            0 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    OpenVipActivity::class.java
                )
            )
            1 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    IntroductionActivity::class.java
                )
            )
            2 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    BehaviorLibraryActivity::class.java
                )
            )
            3 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    BehaviorHistoryActivity::class.java
                )
            )
            4 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    DiaryListActivity::class.java
                )
            )
            5 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireContext(),
                        EditBehaviorActivity::class.java
                    )
                )
                // This runs only after startActivity returns. binding!! throws if the fragment's
                // view binding has been cleared, and by then the editor has already been launched.
                // The key string is passed to NewFeatureBadge together with the badge view.
                NewFeatureBadge.markViewed(
                    fragment.binding!!.tvBehaviorBadge,
                    "NEW_FEATURE_MINE_MANAGE_BEHAVIOR_V25_VIEWED"
                )
            }
            6 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    FeedBackActivity::class.java
                )
            )
            7 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireContext(),
                        OriginalAspirationListActivity::class.java
                    )
                )
                // Index 7 follows the same pattern as index 5 but uses the aspiration badge and
                // its own key, so each badge is tracked separately.
                NewFeatureBadge.markViewed(
                    fragment.binding!!.tvAspirationBadge,
                    "NEW_FEATURE_MINE_ORIGINAL_ASPIRATION_V21_VIEWED"
                )
            }
            8 -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    AboutAppActivity::class.java
                )
            )
            9 -> {
                fragment.startActivity(
                    Intent(
                        fragment.requireContext(),
                        UiSettingActivity::class.java
                    )
                )
                // This is the third badge-clearing entry, paired with the settings badge and its
                // own key.
                NewFeatureBadge.markViewed(
                    fragment.binding!!.tvSettingBadge,
                    "NEW_FEATURE_MINE_SETTING_V29_VIEWED"
                )
            }
            else -> fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    BackupAndRestoreActivity::class.java
                )
            )
        }
    }
}
