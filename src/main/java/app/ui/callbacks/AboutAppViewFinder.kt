package app.ui.callbacks

import android.widget.LinearLayout
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.AboutAppActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * Indexes 0 to 8 map to fixed views. Any other index returns the user agreement row. [T] is the
 * type of the property the view is delegated to.
 */
class AboutAppViewFinder<T>(val activity: AboutAppActivity, val index: Int) : Function0<T> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        return when (index) {
            0 -> activity.findViewById<LinearLayout>(R.id.disclaimer)
            1 -> activity.findViewById<TextView>(R.id.manufacturer_model)
            2 -> activity.findViewById<LinearLayout>(R.id.oss_licenses)
            3 -> activity.findViewById<LinearLayout>(R.id.rate)
            4 -> activity.findViewById<LinearLayout>(R.id.feedback)
            5 -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
            6 -> activity.findViewById<TextView>(R.id.signature_notice)
            7 -> activity.findViewById<TextView>(R.id.copyright)
            8 -> activity.findViewById<TextView>(R.id.privacy_title)
            else -> activity.findViewById<TextView>(R.id.user_agreement_title)
        } as T
    }
}
