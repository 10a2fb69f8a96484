/*
 * Resolves one view of the guide's behavior editor per index as a Function0, so the lookup runs
 * only when invoked. The indexes give the finish button, emoji field, text input layout, toolbar
 * and title, and any index from 5 up gives the wheel picker.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.GuideCreateBehaviorActivity
import com.contrarywind.view.WheelView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout

/**
 * The result is typed Any?, so the caller has to cast it to the matching view type.
 */
class GuideCreateBehaviorViewFinder(val activity: GuideCreateBehaviorActivity, val index: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                activity.findViewById<Button>(R.id.finish)
            }
            1 -> {
                activity.findViewById<EditText>(R.id.emojiText)
            }
            2 -> {
                activity.findViewById<TextInputLayout>(R.id.textInputLayout)
            }
            3 -> {
                activity.findViewById<MaterialToolbar>(R.id.toolbar)
            }
            4 -> {
                activity.findViewById<TextView>(R.id.title)
            }
            else -> {
                activity.findViewById<WheelView>(R.id.wheelView)
            }
        }
    }
}
