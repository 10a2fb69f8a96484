/*
 * Looks up a feedback-screen view by its fixed index: 0 is the send button, 1 and 2 are the email
 * and suggestion fields, and any other index is the toolbar.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.EditText
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.FeedBackActivity
import com.google.android.material.appbar.MaterialToolbar

class FeedBackViewFinder(val activity: FeedBackActivity, val index: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<Button>(R.id.send)
            1 -> activity.findViewById<EditText>(R.id.emailEditText)
            2 -> activity.findViewById<EditText>(R.id.suggestionsEditText)
            else -> activity.findViewById<MaterialToolbar>(R.id.toolbar)
        }
    }
}
