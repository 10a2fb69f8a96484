/*
 * A plain holder built from views passed to its constructor; getRoot returns the LinearLayout, so
 * the host can attach it like a generated binding.
 */
package app.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Hand-written view binding of the guide's good-habit step: [nextButton], [behaviorChips] the
 * habit chips, [createOwnText] the "create my own" link.
 */
class BehaviorSelectBinding(
    @JvmField val root: LinearLayout,
    @JvmField val nextButton: Button,
    @JvmField val behaviorChips: RecyclerView,
    @JvmField val createOwnText: TextView,
) : ViewBinding {
    override fun getRoot(): View = root
}
