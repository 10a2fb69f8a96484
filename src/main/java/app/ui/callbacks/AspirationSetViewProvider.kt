/*
 * Maps an action code to one view on the aspiration edit screen, looked up by id with findViewById
 * on every call, so nothing is cached here. The result comes back as Any, and the caller casts it
 * to the view class listed for its code. Codes 0 to 10 each name a distinct view, and every other
 * code falls through to the start-date label.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputLayout

/**
 * Implementing Function0 lets an instance be passed wherever a zero-argument function returning
 * Any is expected.
 */
class AspirationSetViewProvider(private val activity: OriginalAspirationSetActivity, private val action: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (action) {
            0 -> {
                activity.findViewById<Button>(R.id.btn_original_aspiration_set_save)
            }

            1 -> {
                activity.findViewById<MaterialCardView>(R.id.card_special_tip)
            }

            2 -> {
                activity.findViewById<EditText>(R.id.original_name_edit_text)
            }

            3 -> {
                activity.findViewById<ImageView>(R.id.iv_add)
            }

            4 -> {
                activity.findViewById<RadioButton>(R.id.rb_plan_date)
            }

            5 -> {
                activity.findViewById<RadioGroup>(R.id.radio_group)
            }

            6 -> {
                activity.findViewById<RadioButton>(R.id.rb_1)
            }

            7 -> {
                activity.findViewById<RecyclerView>(R.id.aspiration_behavior_recycler_view)
            }

            8 -> {
                activity.findViewById<TextInputLayout>(R.id.name_text_input_layout)
            }

            9 -> {
                activity.findViewById<MaterialToolbar>(R.id.external_action_bar)
            }

            10 -> {
                activity.findViewById<TextView>(R.id.quote_text_view)
            }

            else -> {
                // Any code not listed above lands here, for example 11 or -1.
                activity.findViewById<TextView>(R.id.start_date_text_view)
            }
        }
    }
}
