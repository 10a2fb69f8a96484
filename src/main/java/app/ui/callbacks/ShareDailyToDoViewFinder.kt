/*
 * Finds one view of the daily to-do share layout, picked by the index given at construction, and
 * returns it as Any? for callers to cast.
 */
package app.ui.callbacks

import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity

class ShareDailyToDoViewFinder(
    val activity: ShareDailyToDoActivity,
    val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Indices 0 to 10 each map to their own id, and every other index returns the user_id text
        // view. findViewById yields null for an id absent from the layout, so invoke should run
        // after the activity has set its content view.
        return when (index) {
            0 -> activity.findViewById<Button>(R.id.action_share)
            1 -> activity.findViewById<Button>(R.id.action_save)
            2 -> activity.findViewById<ImageView>(R.id.user_avatar_image)
            3 -> activity.findViewById<ImageView>(R.id.share_images)
            4 -> activity.findViewById<ImageView>(R.id.user_qrcode_image)
            5 -> activity.findViewById<LinearLayout>(R.id.user_info_layout)
            6 -> activity.findViewById<RelativeLayout>(R.id.to_do_layout)
            7 -> activity.findViewById<RecyclerView>(R.id.share_image_recycler_view)
            8 -> activity.findViewById<TextView>(R.id.poster_text)
            9 -> activity.findViewById<TextView>(R.id.user_name)
            10 -> activity.findViewById<TextView>(R.id.download_text)
            else -> activity.findViewById<TextView>(R.id.user_id)
        }
    }
}
