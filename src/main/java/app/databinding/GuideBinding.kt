/*
 * Inflates fragment_guide and binds the behaviour list, the create-behaviour control and the next
 * control; the last two are kept as plain View.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.mimeza.carptree.R

/**
 * Hand-written view binding of fragment_guide (the bad-habit step of the guide).
 */
class GuideBinding(
    @JvmField val root: LinearLayout,
    @JvmField val guideBehaviors: RecyclerView,
    @JvmField val createBehavior: View,
    @JvmField val guideGoNext: View,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GuideBinding {
            // The cast needs the returned view to be a LinearLayout. With attachToParent true,
            // inflate returns the parent, so the parent would then have to be a LinearLayout as
            // well.
            val root = inflater.inflate(R.layout.fragment_guide, parent, attachToParent) as LinearLayout
            return GuideBinding(
                root,
                root.findViewById(R.id.guide_behaviors),
                root.findViewById(R.id.create_behavior),
                root.findViewById(R.id.guide_go_next),
            )
        }
    }
}
