/*
 * Computes the picture directory on each read, falling back to a "pictures" folder under internal
 * files when getExternalFilesDir returns null.
 */
package app.schedule

import com.mimeza.carptree.App
import java.io.File

/**
 * Where the app keeps its pictures: the directory whose files are backed up as ".imgbackup" and
 * sent to another phone. (Its location is not named in the code; app-specific external storage,
 * next to the "databases" directory, is used.)
 */
object PictureFolder {
    @JvmStatic
    val backupPath: String
        get() = (App.instance.getExternalFilesDir("pictures") ?: File(App.instance.filesDir, "pictures")).absolutePath
}
