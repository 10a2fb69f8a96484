package app.ui.callbacks

import android.graphics.Typeface
import androidx.activity.ComponentActivity
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.emoji2.emojipicker.StickyVariantProvider
import app.listeners.StringListHolder
import app.spans.CiteSpanStyle
import app.spans.EmSpanStyle
import app.spans.StrongSpanStyle
import app.ui.PlanSettingFragment
import cn.bingoogolapple.bgabanner.BGABanner
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.IntroductionActivity
import org.wordpress.aztec.toolbar.AztecToolbar
import org.wordpress.aztec.toolbar.RippleToggleButton
import java.util.LinkedHashMap

/** Initializer for lazily created values; [kind] selects which value is produced. */
internal class LazyValueProvider(private val kind: Int, private val target: Any) : Function0<Any?> {
    /**
     * Each kind casts target to the type its branch expects, so a mismatched pair throws
     * ClassCastException when the value is first read, not when the provider is built.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (target as IntroductionActivity).findViewById<BGABanner>(R.id.banner)
        1 -> (target as EmojiPickerView).emojiPickerItems
        // Stored as "key=value|key=value"; malformed entries become "" to ""
        2 -> ((target as StickyVariantProvider).sharedPreferences.getString("pref_key_sticky_variant", null)
            ?.split("|")?.associate { entry ->
                entry.split("=", limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] } ?: ("" to "")
            }
            ?.let { LinkedHashMap(it) }
            ?: LinkedHashMap<String, String>())
        // With no attached context, the holder gets an empty array instead of failing.
        3 -> StringListHolder(
            *((target as PlanSettingFragment).context?.resources?.getStringArray(R.array.emotionsArray)
                ?: emptyArray())
        )
        4 -> target as Array<Enum<*>>
        5 -> androidx.lifecycle.O_2.f(target as ComponentActivity)
        // Kinds 6 to 8 accept only the one typeface style that matches their tag name; any other
        // style throws IllegalArgumentException.
        6 -> when ((target as CiteSpanStyle).style) {
            Typeface.ITALIC -> "cite"
            else -> throw IllegalArgumentException()
        }
        7 -> when ((target as EmSpanStyle).style) {
            Typeface.ITALIC -> "em"
            else -> throw IllegalArgumentException()
        }
        8 -> when ((target as StrongSpanStyle).style) {
            Typeface.BOLD -> "strong"
            else -> throw IllegalArgumentException()
        }
        else -> (target as AztecToolbar).findViewById<RippleToggleButton>(R.id.toggleCode)
    }
}
