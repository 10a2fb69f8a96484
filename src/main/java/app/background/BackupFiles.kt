package app.background

import com.mimeza.carptree.App
import app.backup.AppUtils
import app.billing.AppInitTime
import app.zip.ZipWriter
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Utility object for backup file operations.
 */
object BackupFiles {

    /**
     * LitePal's database folder (external storage in litepal.xml); null when external files are
     * unavailable. Read on each use, as the app context gives it.
     */
    @JvmStatic
    val BACKUP_DIR: String?
        get() = App.instance.getExternalFilesDir("databases")?.absolutePath

    /**
     * Zips the database directory into a backup file and returns its timestamp,
     * or 0 if the directory does not exist.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createBackup(isAutoBackup: Boolean): Long {
        // Throws here when BACKUP_DIR is null, before the existence check.
        val dbBackupDir = BACKUP_DIR!!
        val directory = File(dbBackupDir)

        if (!directory.exists() || !directory.isDirectory) {
            return 0L
        }

        val databaseFiles = directory.listFiles().toList()

        val currentTime = System.currentTimeMillis()

        // Init time 123, auto mode and time 5000 give "123_autobackup5000.carpbackup".
        val backupFileName = StringBuilder().append(AppInitTime.getAppInitTime()).append('_')
            .append(
                if (isAutoBackup)
                    "autobackup$currentTime.carpbackup"
                else
                    "$currentTime.carpbackup"
            )
            .toString()

        val backupFilePath = App.instance.externalCacheDir?.absolutePath + File.separator + backupFileName
        val zipWriter = ZipWriter(backupFilePath)
        val zipFile = zipWriter.file

        zipWriter.add(databaseFiles)

        // The zip is saved under "mimezaDatabase" and the cache copy is then deleted. The
        // returned time is the same one written into the file name.
        AppUtils.saveInputStream(FileInputStream(zipFile), backupFileName, "mimezaDatabase")
        zipFile.delete()

        return currentTime
    }
}
