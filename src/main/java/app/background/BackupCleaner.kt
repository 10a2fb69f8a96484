/*
 * Used as an Rx consumer, it runs the backup job chosen by kind. Kind 0 makes an automatic backup
 * and then prunes the stored automatic backups: it drops one other backup from the same day, then
 * keeps only the first five in BackupComparator(0) order. Kind 1 makes a manual backup with no
 * pruning. Kind 2 only requires the value to be a Number.
 */
package app.background

import android.os.Build
import android.provider.DocumentsContract
import com.mimeza.carptree.App
import app.backup.AppUtils
import app.schedule.DateUtils
import app.billing.AppInitTime
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

class BackupCleaner(
    @JvmField val kind: Int
) : Consumer<Any> {

    override fun accept(obj: Any) {
        when (kind) {
            0 -> {
                (obj as Number).toInt()
                // The returned time is the one written into the new file name. The same-day check
                // below skips the backup with this exact time, so the new backup is kept.
                val timeMillis = BackupFiles.createBackup(true)

                val dbDir = AppUtils.listBackupFiles(App.instance, AppInitTime.getAppInitTime())

                // Only automatic backups enter the list, so this code never prunes manual backups.
                val autoBackups = dbDir.filter { it.isAutoBackup }
                val sortedBackups = autoBackups.sortedWith(BackupComparator(0))

                // 创建目标列表（可修改）
                val backups = ArrayList<DbBackup>()
                backups.addAll(sortedBackups)

                // 去除今日多余备份
                val firstTodayBackup = backups.firstOrNull {
                    // Days are compared by formatted date string. Because firstOrNull stops at the
                    // first match, each run deletes at most one earlier backup from today.
                    it.timeMillis != timeMillis &&
                            DateUtils.formatDate(it.timeMillis) == DateUtils.formatDate(timeMillis)
                }

                if (firstTodayBackup != null) {
                    val context = App.instance
                    val uri = firstTodayBackup.uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            DocumentsContract.deleteDocument(context.contentResolver, uri)
                        } catch (e: Exception) {
                            // Ignore failed deletions
                        }
                    } else {
                        File(uri.path).delete()
                    }
                    // Taking it out of the list keeps it out of the count of five below.
                    backups.remove(firstTodayBackup)
                }

                // 只保留前5个备份
                if (backups.size > 5) {
                    // Example: with eight backups left, indices 5 to 7 are deleted, which is three
                    // files. The list itself is not shortened, since nothing reads it afterwards.
                    val toRemove = backups.subList(5, backups.size)

                    toRemove.forEach { backup ->
                        val context = App.instance
                        val uri = backup.uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                DocumentsContract.deleteDocument(context.contentResolver, uri)
                            } catch (e: Exception) {
                                // Ignore failed deletions
                            }
                        } else {
                            File(uri.path).delete()
                        }
                    }
                }
            }

            1 -> {
                (obj as Number).toInt()
                BackupFiles.createBackup(false)
            }

            2 -> {
                (obj as Number).toInt()
            }

            else -> {}
        }
    }

    companion object {
        @JvmField
        val AUTO_BACKUP = BackupCleaner(0)

        @JvmField
        val MANUAL_BACKUP = BackupCleaner(1)
    }
}
