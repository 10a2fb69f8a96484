package app.schedule

import androidx.transition.H_2
import java.io.File

/**
 * Where the app keeps its pictures: the directory whose files are backed up as ".imgbackup" and
 * sent to another phone. (Its location is not named in the code; app-specific external storage,
 * next to the "databases" directory, is used.)
 */
object PictureFolder {
    @JvmStatic
    val backupPath: String
        get() = (H_2.v().getExternalFilesDir("pictures") ?: File(H_2.v().filesDir, "pictures")).absolutePath
}
