package app.folder

import android.view.View

/**
 * Click handler of the folder-select dialog's select and close buttons.
 */
interface FolderSelectClickListener : View.OnClickListener
