package databinding

import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Hand-written view binding of the Mine tab layout (DashboardFragment): the rows that open the
 * other screens and the "new" badges of three of them.
 */
class DashboardBinding(
    val root: ScrollView,
    val layoutAbout: LinearLayout,
    val layoutDiary: LinearLayout,
    val layoutLibrary: LinearLayout,
    val layoutBackup: LinearLayout,
    val layoutManageBehavior: LinearLayout,
    val layoutIntroduction: LinearLayout,
    val layoutHidden: LinearLayout,
    val layoutFeedback: LinearLayout,
    val layoutHistory: LinearLayout,
    val layoutVip: LinearLayout,
    val layoutAspiration: LinearLayout,
    val layoutSetting: LinearLayout,
    val tvBehaviorBadge: TextView,
    val tvAspirationBadge: TextView,
    val tvSettingBadge: TextView,
)
