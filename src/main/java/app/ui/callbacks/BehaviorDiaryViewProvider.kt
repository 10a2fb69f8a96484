/*
 * Looks up one view of the behavior diary screen by resource id. Kinds 0 through 8 each pick a
 * fixed view, and any other kind gives the jump-setting text view. The result is cast unchecked to
 * T, so if a caller's T does not match the view for its kind, the error shows up only where the
 * value is used.
 */
package app.ui.callbacks

import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.source.SourceViewEditText
import org.wordpress.aztec.toolbar.AztecToolbar

/** Lazy view-lookup/holder provider; invoked on first access to bind and cache a field. */
internal class BehaviorDiaryViewProvider<T>(private val activity: BehaviorDiaryActivity, private val kind: Int) : Function0<T> {
    /**
     * The suppression is needed because the cast to the erased type T cannot be checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> activity.findViewById<AppBarLayout>(R.id.appbar)
        1 -> activity.findViewById<AztecToolbar>(R.id.formatting_toolbar)
        2 -> activity.findViewById<ScrollView>(R.id.scrollview)
        3 -> activity.findViewById<FrameLayout>(R.id.container)
        4 -> activity.findViewById<AztecText>(R.id.aztec)
        5 -> activity.findViewById<SourceViewEditText>(R.id.aztec_source)
        6 -> activity.findViewById<TabLayout>(R.id.tab)
        7 -> activity.findViewById<MaterialToolbar>(R.id.diary_toolbar)
        8 -> activity.findViewById<TextView>(R.id.tvSelectDate)
        else -> activity.findViewById<TextView>(R.id.tvJumpSetting)
    } as T
}
