/*
 * Looks up one view of the UI settings screen by resource id. Kinds 0 and 1 give the privacy and
 * terms-of-use rows, kinds 2 through 7 give the six switches, and any other kind gives the
 * toolbar. The return type is Any?, so each caller must cast the result to the view type that
 * matches its kind.
 */
package app.ui.callbacks

import android.widget.LinearLayout
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.UiSettingActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.materialswitch.MaterialSwitch

/** Lazy view-lookup/holder provider; invoked on first access to bind and cache a field. */
internal class UiSettingViewProvider(private val kind: Int, private val activity: UiSettingActivity) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.findViewById<LinearLayout>(R.id.chPrivacy)
        1 -> activity.findViewById<LinearLayout>(R.id.chTermsOfUse)
        2 -> activity.findViewById<MaterialSwitch>(R.id.switchShowStartupLogo)
        3 -> activity.findViewById<MaterialSwitch>(R.id.switchPlayStartupAnimation)
        4 -> activity.findViewById<MaterialSwitch>(R.id.switchUseLocalImageAsBackground)
        5 -> activity.findViewById<MaterialSwitch>(R.id.switchShowStatusBar)
        6 -> activity.findViewById<MaterialSwitch>(R.id.switchAllowAppRotate)
        7 -> activity.findViewById<MaterialSwitch>(R.id.switchKeepScreenOn)
        else -> activity.findViewById<MaterialToolbar>(R.id.toolBar)
    }
}
