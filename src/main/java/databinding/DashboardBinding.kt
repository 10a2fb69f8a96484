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
    val layoutBehavior: LinearLayout,
    val layoutPinLock: LinearLayout,
    val layoutAboutUs: LinearLayout,
    val layoutExceptionApp: LinearLayout,
    val layoutUninstallInterceptMode: LinearLayout,
    val layoutHelpAndFeedback: LinearLayout,
    val layoutHidden: LinearLayout,
    val layoutWhiteList: LinearLayout,
    val layoutClearExpiredSchedule: LinearLayout,
    val layoutNotification: LinearLayout,
    val layoutAspiration: LinearLayout,
    val layoutSetting: LinearLayout,
    val tvBehaviorBadge: TextView,
    val tvAspirationBadge: TextView,
    val tvSettingBadge: TextView,
)
