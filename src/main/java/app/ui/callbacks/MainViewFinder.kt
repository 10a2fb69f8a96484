package app.ui.callbacks

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.mimeza.carptree.R
import com.mimeza.carptree.ui.activity.MainActivity
import com.mimeza.carptree.ui.view.FishDrawableView
import com.mimeza.carptree.ui.view.tree.TreeView

/**
 * Each kind from 0 to 16 maps to one view (the menu entries in the order of MainMenuClickListener's
 * kinds as MainActivity binds them), and any other value gives the menu button. The
 * result is Any?, so the caller's cast must match the kind it passes.
 */
class MainViewFinder(
    private val activity: MainActivity,
    private val kind: Int
) : () -> Any? {
    /**
     * findViewById finds nothing until the activity's content view is set, so call this only after
     * that.
     */
    override fun invoke(): Any? {
        return when(kind){
            0 -> activity.findViewById<DrawerLayout>(R.id.drawerLayout)
            1 -> activity.findViewById<FishDrawableView>(R.id.fish_drawable_view)
            2 -> activity.findViewById<ImageView>(R.id.headPortraitImageView)
            3 -> activity.findViewById<RelativeLayout>(R.id.loggedUserLayout)
            4 -> activity.findViewById<RelativeLayout>(R.id.loggedUserLayout_Id)
            5 -> activity.findViewById<RelativeLayout>(R.id.loggedOutUserLayout)
            6 -> activity.findViewById<RelativeLayout>(R.id.nickNameButton)
            7 -> activity.findViewById<TreeView>(R.id.treeView)
            8 -> activity.findViewById<TextView>(R.id.aboutAppMenuButton)
            9 -> activity.findViewById<TextView>(R.id.usualBehaviorButton)
            10 -> activity.findViewById<TextView>(R.id.setBehaviorMenuButton)
            11 -> activity.findViewById<TextView>(R.id.feedBackMenuButton)
            12 -> activity.findViewById<TextView>(R.id.behaviorButton)
            13 -> activity.findViewById<TextView>(R.id.behaviorHistoryMenuButton)
            14 -> activity.findViewById<TextView>(R.id.loginMenuButton)
            15 -> activity.findViewById<TextView>(R.id.logoutMenuButton)
            16 -> activity.findViewById<TextView>(R.id.alterNickNameMenuButton)
            else -> activity.findViewById<TextView>(R.id.menuButton)
        }
    }
}
