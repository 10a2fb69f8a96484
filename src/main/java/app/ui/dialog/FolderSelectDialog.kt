/*
 * Binds the folder-selection dialog's views and exposes them for the caller to drive. The select
 * and close taps go to an outside FolderSelectClickListener, and the back step goes to a
 * DispatchingClickListener bound to this dialog. The getters give the two layout states and the
 * name label other names. btnCancel and btnConfirm are bound here but get no click handler.
 */
package app.ui.dialog

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.folder.FolderSelectClickListener
import app.schedule.DispatchingClickListener
import com.mimeza.carptree.R

class FolderSelectDialog(activity: Activity) : BaseDialog(activity) {

    lateinit var viewFolderPath: View
    lateinit var viewFolderList: View
    lateinit var btnSelect: Button
    lateinit var btnCancel: Button
    lateinit var btnLastStep: Button
    lateinit var tvFolderName: TextView
    lateinit var tvSpecifyFolder: TextView
    lateinit var imgViewClose: ImageView
    lateinit var btnConfirm: Button

    /** The picked-folder state: [viewFolderPath] holds the chosen folder's name and the confirm button. */
    val layoutSelected: View get() = viewFolderPath
    /** The not-yet-picked state: [viewFolderList] holds the tips and the select button. */
    val layoutNotSelected: View get() = viewFolderList
    val tvSelectedFolder: TextView get() = tvFolderName

    /**
     * Read when initViews runs, so it must be set before setupDialog for select and close to
     * respond.
     */
    var listener: FolderSelectClickListener? = null

    override fun initViews(view: View) {
        viewFolderPath = view.findViewById(R.id.viewFolderPath)
        viewFolderList = view.findViewById(R.id.viewFolderList)
        btnSelect = view.findViewById(R.id.btnSelect)
        btnCancel = view.findViewById(R.id.btnCancel)
        btnLastStep = view.findViewById(R.id.btnLastStep)
        tvFolderName = view.findViewById(R.id.tvFolderName)
        tvSpecifyFolder = view.findViewById(R.id.tvSpecifyFolder)
        imgViewClose = view.findViewById(R.id.imgViewClose)
        btnConfirm = view.findViewById(R.id.btnConfirm)
        btnSelect.setOnClickListener(listener)
        imgViewClose.setOnClickListener(listener)
        btnLastStep.setOnClickListener(DispatchingClickListener(this, 11))
        // The tips string is parsed as HTML, so its markup is rendered rather than shown as text.
        tvSpecifyFolder.text = Html.fromHtml(
            activity.getString(R.string.select_folder_specify_folder_tips)
        )
    }
}
