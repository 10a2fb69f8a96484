/*
 * Click handler for the calendar header. Both kinds call refreshYear on the owning fragment, so
 * the kind does not change what happens.
 */
package app.ui

import android.view.View

class CalendarClickListener(private val owner: CalendarFragment, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (this.kind != 0) {
            this.owner.refreshYear()
        } else {
            this.owner.refreshYear()
        }
    }
}
