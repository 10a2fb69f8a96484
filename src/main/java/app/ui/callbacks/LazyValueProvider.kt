/*
 * Kind 0 finds the introduction banner, kind 3 wraps the emotions string array in a
 * StringListHolder, kind 4 returns the target cast to an enum array, and every other kind gives
 * null.
 */
package app.ui.callbacks

import app.listeners.StringListHolder
import app.ui.PlanSettingFragment
import cn.bingoogolapple.bgabanner.BGABanner
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.IntroductionActivity

/** Initializer for lazily created values; [kind] selects which value is produced. */
internal class LazyValueProvider(private val target: Any, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> (target as IntroductionActivity).findViewById<BGABanner>(R.id.banner)
        3 -> StringListHolder(
            *((target as PlanSettingFragment).context?.resources?.getStringArray(R.array.emotionsArray)
                ?: emptyArray())
        )
        4 -> target as Array<Enum<*>>
        else -> null
    }
}
