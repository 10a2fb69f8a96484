/*
 * Shows one RecordBehavior's name, score and count. Taps on its four action views go to an outside
 * listener, while the close icon goes through a DispatchingClickListener bound to this dialog.
 * behavior and listener must both be set before setupDialog calls initViews, because initViews
 * reads behavior and attaches listener at that moment.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.home.BehaviorDialogClickListener
import app.schedule.DispatchingClickListener
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.RecordBehavior

class BehaviorDetailDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Must be assigned before initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var behavior: RecordBehavior

    lateinit var viewIncreaseBehavior: View
    lateinit var viewDiary: View
    lateinit var viewDecreaseBehavior: View
    lateinit var viewEdit: View

    lateinit var tvName: TextView
    lateinit var tvScore: TextView
    lateinit var tvCount: TextView

    lateinit var imgViewClose: ImageView

    /**
     * Read once, in initViews, so a listener assigned later is never attached. A null listener
     * leaves the diary, increase, decrease and edit views without click handling.
     */
    var listener: BehaviorDialogClickListener? = null

    public override fun initViews(view: View) {
        tvName = view.findViewById(R.id.tvName)
        tvScore = view.findViewById(R.id.tvScore)
        tvCount = view.findViewById(R.id.tvCount)
        viewDiary = view.findViewById(R.id.viewDiary)
        viewIncreaseBehavior = view.findViewById(R.id.viewIncreaseBehavior)
        viewDecreaseBehavior = view.findViewById(R.id.viewDecreaseBehavior)
        viewEdit = view.findViewById(R.id.viewEdit)
        imgViewClose = view.findViewById(R.id.imgViewClose)
        tvName.text = behavior.content
        tvScore.text = "：${behavior.score}"
        tvCount.text = context.getString(R.string.behavior_count, behavior.count.toString())

        viewDiary.setOnClickListener(listener)
        viewIncreaseBehavior.setOnClickListener(listener)
        viewDecreaseBehavior.setOnClickListener(listener)
        viewEdit.setOnClickListener(listener)
        imgViewClose.setOnClickListener(DispatchingClickListener(this, 14))
    }

    companion object {

        const val DEFAULT_ID = 0
    }
}
