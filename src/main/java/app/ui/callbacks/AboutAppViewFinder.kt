package app.ui.callbacks

import android.widget.LinearLayout
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.AboutAppActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * Indexes 0 to 8 map to fixed views. Any other index returns the manufacturer_model text.
 */
class AboutAppViewFinder(val activity: AboutAppActivity, val index: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<LinearLayout>(R.id.privacy)
            1 -> activity.findViewById<LinearLayout>(R.id.user_agreement)
            2 -> activity.findViewById<LinearLayout>(R.id.disclaimer)
            3 -> activity.findViewById<LinearLayout>(R.id.feedback)
            4 -> activity.findViewById<LinearLayout>(R.id.rate)
            5 -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
            6 -> activity.findViewById<TextView>(R.id.feedback_title)
            7 -> activity.findViewById<TextView>(R.id.privacy_title)
            8 -> activity.findViewById<TextView>(R.id.rate_title)
            else -> activity.findViewById<TextView>(R.id.manufacturer_model)
        }
    }
}
