package app.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Hand-written view binding of the guide's good-habit step: [viewA] next button, [viewB] the
 * habit chips, [viewC] the "create my own" link.
 */
class BehaviorSelectBinding(
    @JvmField val root: LinearLayout,
    @JvmField val viewA: Button,
    @JvmField val viewB: RecyclerView,
    @JvmField val viewC: TextView,
) : ViewBinding {
    override fun getRoot(): View = root
}
