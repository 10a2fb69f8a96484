/*
 * Maps an Rx value to a result for one of several screens, chosen by kind, with target as the
 * screen or data it works on. Kinds 0 and 5 restore the database folder from a zip archive, first
 * checking the archive path with cacheFilePath; kind 5 also copies local pictures to shared
 * storage before that. The other kinds load records, behavior counts, an aspiration or a file Uri
 * for their screen. Most kinds cast the incoming value to Number and otherwise ignore it, while
 * kind 2 reads it as a Cursor.
 */
package app.background

import android.database.Cursor
import android.net.Uri
import android.os.Build
import com.mimeza.carptree.App
import app.backup.AppUtils
import app.record.toDailyBehavior
import app.schedule.PreferenceStore
import app.schedule.PictureFolder
import app.schedule.ServiceLocator
import app.zip.ZipWriter
import app.util.FileUtils
import com.mimeza.carptree.business.bean.BehaviorCountBean
import com.mimeza.carptree.business.bean.BehaviorIdCountBean
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspiration
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorHistoryActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationDetailActivity
import com.mimeza.carptree.ui.activity.OriginalAspirationSetActivity
import com.mimeza.carptree.ui.activity.TransferToPhoneActivity
import com.mimeza.carptree.ui.activity.ui.daily.DailyToDoFragment
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref
import org.litepal.LitePal
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList

class BackupFunction(@JvmField val target: Any, @JvmField val kind: Int) : Function<Any, Any> {

    /**
     * Joins dir and name, then throws IllegalArgumentException unless the canonical parent of the
     * result is the canonical dir. So a name such as "../x" or "a/b" is rejected, and
     * "b.carpbackup" passes.
     */
    private fun cacheFilePath(dir: String?, name: String): String {
        val path = dir + File.separator + name
        val base = File(dir.toString()).canonicalFile
        if (File(path).canonicalFile.parentFile != base) {
            throw IllegalArgumentException("Invalid backup file name: $name")
        }
        return path
    }

    override fun apply(value: Any): Any {
        when (kind) {
            0 -> {
                (value as Number).toInt()
                // Restores from a stored DbBackup. The database folder is emptied and recreated,
                // the backup is copied from its Uri into the external cache, extracted into the
                // folder, and the cache copy is deleted. Returns false only when the database
                // folder is unavailable.
                val backup = target as DbBackup

                val backupPath = BackupFiles.BACKUP_DIR
                if (backupPath != null) {
                    // Prepare the database directory
                    FileUtils.deleteDirectory(backupPath)
                    File(backupPath).mkdirs()

                    val context = App.instance
                    val imgBackUpFileName = cacheFilePath(context.externalCacheDir?.absolutePath, backup.fileName)

                    FileUtils.copyUriToFile(App.instance, backup.uri, imgBackUpFileName)

                    ZipWriter(File(imgBackUpFileName)).extract(backupPath)
                    File(imgBackUpFileName).delete()

                    return true
                }
                return false
            }

            1 -> {
                (value as Number).toInt()
                // Pages through records newest first. The offset is the number of rows already
                // shown, so with a page size of 20 and 40 rows loaded, rows 41 to 60 come back.
                // The true argument makes LitePal load associations eagerly, and each record then
                // gets setupBehaviors.
                return LitePal.order("time desc")
                    .limit((target as BehaviorHistoryActivity).pageSize)
                    .offset(target.historyAdapter.data.size)
                    .find(Record::class.java, true).onEach { it.setupBehaviors() }
            }

            2 -> {
                val cursor = value as Cursor
                val activity = target as OriginalAspirationDetailActivity
                // Each cursor row gives a count for one behavior id.
                val list = activity.cursorConverter.cursorToObjList(cursor, BehaviorIdCountBean::class.java)

                // The result follows activity.behaviors in order, one bean per behavior. A
                // behavior with no matching row gets a count of 0, and for duplicate ids the first
                // row wins.
                return activity.behaviors.map { item ->
                    val bean = BehaviorCountBean()
                    val countRow = list.firstOrNull { it.behaviorId == item.id }
                    bean.setBehaviorCount(countRow?.behaviorCount ?: 0)
                    bean.setBehavior(item)
                    bean
                }
            }

            3 -> {
                (value as Number).toInt()
                val activity = target as OriginalAspirationSetActivity
                val originalAspirationId = activity.intent.getIntExtra("KEY_ORIGINAL_ASPIRATION_ID", 0)
                // An id of 0, the extra's default, means the activity's own unsaved aspiration;
                // any other id is loaded from the database.
                val originalAspiration: OriginalAspiration? = if (originalAspirationId == 0) {
                    activity.aspiration
                } else {
                    LitePal.find(OriginalAspiration::class.java, originalAspirationId.toLong())
                }

                // Behaviors must be loaded before the loop below marks them, or there is nothing
                // to check.
                activity.loadBehaviors()

                // Only a saved aspiration has relations. Matching behaviors are set checked, and
                // none are unchecked here.
                if (originalAspiration!!.id != 0) {
                    val list = LitePal.where("originalAspirationId == ?", originalAspiration.id.toString())
                        .find(OriginalAspirationBehaviorRelation::class.java)
                        .map { relation -> relation.behaviorId }

                    activity.behaviors.forEach { behavior ->
                        if (list.contains(behavior.id)) {
                            behavior.isChecked = true
                        }
                    }
                }

                return originalAspiration
            }

            4 -> {
                (value as Number).toInt()
                return Uri.fromFile(File((target as Ref.ObjectRef<*>).element as String))
            }

            5 -> {
                (value as Number).toInt()
                run {
                    try {
                        // On Android 10 and above, pictures are only backed up once a save folder is set
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ServiceLocator.getInstance()
                            val filePath = PreferenceStore.getString("FILE_SAVE_PATH")

                            // No save folder chosen: skip the picture backup
                            if (filePath.isNullOrEmpty()) {
                                return@run
                            }
                        }

                        // Each picture is saved into "mimezaPictures" as its name plus
                        // ".imgbackup", and only when findBackupImageUri returns null for that
                        // name, so pictures already stored are not written again. Any exception
                        // ends this picture step without stopping the restore below.
                        val imgCache = File(PictureFolder.backupPath).listFiles()
                        imgCache?.forEach { file ->
                            if (file.exists()) {
                                val fileName = file.name + ".imgbackup"
                                val findingUri = AppUtils.findBackupImageUri(fileName)

                                if (findingUri == null) {
                                    AppUtils.saveInputStream(
                                        FileInputStream(file),
                                        fileName,
                                        "mimezaPictures",
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                val activity = target as TransferToPhoneActivity
                // The archive was received into the session's destination folder.
                val imgBackUpFileName = cacheFilePath(
                    activity.getSession().destinationDir,
                    activity.getSession().fileName
                )

                // If the received archive is missing, nothing is restored and Unit is still
                // returned.
                if (File(imgBackUpFileName).exists()) {
                    val backupPath = BackupFiles.BACKUP_DIR!!
                    // Prepare the database directory
                    FileUtils.deleteDirectory(backupPath)
                    File(backupPath).mkdirs()

                    ZipWriter(File(imgBackUpFileName)).also { archive ->
                        archive.extract(backupPath)
                        File(imgBackUpFileName).delete()
                    }
                }

                return Unit
            }

            else -> {
                (value as Number).toInt()
                val fragment = target as DailyToDoFragment
                // Uses the last record for today, or creates and saves an empty one if none
                // exists. Its behavior list is then made non-null before it is read below.
                var record = LitePal.where("time = ?", fragment.today.toString())
                    .findLast(Record::class.java, true)
                if (record != null) {
                    fragment.todayRecord = record
                    fragment.todayRecord.setupBehaviors()
                } else {
                    fragment.todayRecord = Record().apply {
                        time = target.today
                    }
                    fragment.todayRecord.save()
                }
                if (target.todayRecord.behaviors == null) {
                    fragment.todayRecord.behaviors = ArrayList()
                }
                // Lists active daily behaviors with a positive score, ordered by sort and then
                // newest id. Each one equal to a behavior already in today's record is marked
                // selected.
                return LitePal.where("score > 0 and isDaily = 1 and state == ?", "0")
                    .order("sort asc, id desc").find(Behavior::class.java).map { b ->
                        b.toDailyBehavior(target.todayRecord).also { behavior ->
                            if (target.todayRecord.behaviors.isNotEmpty()) {
                                target.todayRecord.behaviors.forEach { record ->
                                    if (behavior == record) {
                                        behavior.isSelected = true
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }
}
