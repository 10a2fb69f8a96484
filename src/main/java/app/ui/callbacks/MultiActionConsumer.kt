/*
 * Gathers many unrelated screen actions behind one RxJava Consumer. Each kind fixes both the
 * emitted type it expects and the type of target. Every action runs on whatever thread the
 * subscription delivers to. Kinds that touch views, adapters, dialogs or toasts therefore need
 * main-thread delivery, while kinds 0, 4 and 9 do file or database work.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.background.DbBackup
import app.backup.AppUtils
import app.billing.AppInitTime
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.ui.BehaviorSortFragment
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Behavior
import com.mimeza.carptree.business.db.model.OriginalAspirationBehaviorRelation
import com.mimeza.carptree.business.db.model.User
import com.mimeza.carptree.business.network.okhttp.HttpNetwork
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import com.mimeza.carptree.ui.activity.DataRestoreActivity
import com.mimeza.carptree.ui.activity.DeleteAccountActivity
import com.mimeza.carptree.ui.activity.EditBehaviorActivity
import com.mimeza.carptree.ui.activity.HomeActivity
import com.mimeza.carptree.ui.activity.MainActivity
import com.mimeza.carptree.ui.activity.ShareDailyToDoActivity
import com.hjq.toast.Toaster
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import org.litepal.LitePal
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/** RxJava consumer; [kind] selects the action run on the emitted value. */
internal class MultiActionConsumer(private val target: Any, private val kind: Int) : Consumer<Any?> {
    /**
     * Each kind casts both the emitted value and target to its own types; a mismatched pair throws
     * ClassCastException inside the subscriber.
     */
    override fun accept(it: Any?) {
        // Each branch starts with a bare `it as Type` statement: the cast checks the value and,
        // through smart casting, lets the branch use it as that type. Any kind outside 0 to 9
        // takes the final else branch.
        when (kind) {
            0 -> {
                @Suppress("CHECKRESULT")
                it as Number
                // target wraps a file path, and the copy keeps the file name plus a suffix, e.g.
                // a.jpg becomes a.jpg.imgbackup. A missing file throws FileNotFoundException.
                val imagePathRef = target as Ref.ObjectRef<*>

                // The element must already hold a String path, or the cast throws before any file
                // is opened.
                val file = File(imagePathRef.element as String)
                // The stream goes straight to saveToFolder. The emitted number is only
                // type-checked.
                val inputStream: InputStream = FileInputStream(file)
                AppUtils.saveToFolder(
                    inputStream,
                    file.name + ".imgbackup",
                    "mimezaPictures"
                )
            }
            1 -> {
                @Suppress("CHECKRESULT")
                it as CharSequence

                // The emitted text is only type-checked. What gets saved comes from the activity's
                // own record and tab index.
                val activity = target as BehaviorDiaryActivity
                // 保存当前 Tab 的日记内容
                if (activity.selectedBehaviorIndex >= 0) {
                    val behavior =
                        activity.record.behaviors[activity.selectedBehaviorIndex]
                    activity.saveBehaviorDiary(behavior)
                }
            }
            2 -> {
                @Suppress("CHECKRESULT")
                it as List<*>

                val activity = target as DataRestoreActivity
                // The cast to List<Nothing> only satisfies the adapter's generic parameter. The
                // elements themselves are not checked here.
                activity.adapter.setNewData(it as List<Nothing>)
            }
            3 -> {
                @Suppress("CHECKRESULT")
                it as Boolean

                val activity = target as DeleteAccountActivity
                // 注销结果
                if (it) {
                    val message = activity.getString(R.string.account_delete_success)
                    // An empty resource string shows no toast. The same holds for the error
                    // message below.
                    if (message.isNotEmpty()) Toaster.show(message)
                    // 清楚 SP 的 VIP 状态
                    // 清楚是否是终生VIP
                    ServiceLocator.getInstance()
                    PreferenceStore.remove("USER_IS_FOREVER_VIP")
                    // 清楚是否是临时VIP
                    ServiceLocator.getInstance()
                    PreferenceStore.remove("USER_IS_TEMP_VIP")
                    ServiceLocator.getInstance()
                    PreferenceStore.remove("USER_VIP_TYPE")
                    // All local User rows are deleted after the three preference keys and before
                    // HttpNetwork.updateAccessToken runs. finish() comes only after all of this.
                    LitePal.deleteAll(User::class.java)
                    HttpNetwork.updateAccessToken()

                    // 退出当前Activity
                    activity.finish()
                } else {
                    val errorMessage = activity.getString(R.string.account_delete_error)
                    if (errorMessage.isNotEmpty()) Toaster.show(errorMessage)
                }
            }
            4 -> {
                @Suppress("CHECKRESULT")
                it as Number

                // The id is read before delete() so every relation row pointing at this behavior
                // can still be matched and removed.
                val behavior = target as Behavior
                val id = behavior.id
                // Relation rows are matched by behaviorId, so this behaviour's links from every
                // aspiration are removed, not just one.
                behavior.delete()
                // 删除计划与行为的关联
                LitePal.deleteAll(
                    OriginalAspirationBehaviorRelation::class.java,
                    "behaviorId = ?",
                    id.toString()
                )
            }
            5 -> {
                @Suppress("CHECKRESULT")
                it as Map<*, *>

                // For example, the map {true=[a, b]} gives the positive list two rows and empties
                // the negative one. An empty map empties both lists.
                val activity = target as EditBehaviorActivity
                // A sign with no behaviour left has no key: its list empties.
                if (true !in it) activity.positiveAdapter.setNewData(null)
                if (false !in it) activity.negativeAdapter.setNewData(null)
                // Keys must be Booleans: true fills the positive list and false the negative; a
                // null value is passed through as null.
                for ((k, v) in it) {
                    k as Boolean
                    if (k) {
                        activity.positiveAdapter.setNewData(v as List<Nothing>?)
                    } else {
                        activity.negativeAdapter.setNewData(v as List<Nothing>?)
                    }
                }
            }
            6 -> {
                @Suppress("CHECKRESULT")
                it as List<*>

                // 只保留不属于当前前缀的备份
                val list =
                    it.filterTo(ArrayList<Any?>())
                    getElement@{ element ->
                        element as DbBackup
                        // The underscore after the init time keeps a longer number with the same
                        // leading digits from matching. With an init time of 123, "123_x" is
                        // dropped but "1234_x" is kept.
                        if (!element.fileName.startsWith(
                                AppInitTime.getAppInitTime().toString() + "_"
                            )
                        ) {
                            return@getElement true
                        }

                        return@getElement false
                    }
                // The dialog shows only when at least one such backup remains, and it cannot be
                // cancelled, so one of its two buttons must be chosen.
                if (list.size > 0) {
                    // The target is cast only when the dialog is needed, so an empty result never
                    // checks the target's type.
                    val activity = target as HomeActivity
                    // The negative button has a null listener and only dismisses the dialog. The
                    // positive one hands the click to AlertClickListener with action 2.
                    val builder =
                        AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.notice))
                            .setMessage(activity.getString(R.string.autoBackupdbOrNot))
                            .setNegativeButton(
                                activity.getString(R.string.iknow),
                                null as DialogInterface.OnClickListener?
                            )
                            .setPositiveButton(
                                activity.getString(R.string.titleAutoBackup),
                                AlertClickListener(
                                    activity,
                                    2
                                )
                            )
                            .setCancelable(false)
                    builder.show()
                }
            }
            7 -> {
                @Suppress("CHECKRESULT")
                it as Number

                val activity = target as MainActivity
                val fishLayout =
                    activity.fishView
                // GONE hides the view and also removes its space from layout, unlike INVISIBLE.
                fishLayout.visibility = View.GONE
            }
            8 -> {
                @Suppress("CHECKRESULT")
                it as Uri

                val activity = target as ShareDailyToDoActivity
                // The selection is reset to -1 and the list redrawn before the new poster image is
                // shown.
                activity.shareAdapter.selectedPosition = -1
                activity.shareAdapter.notifyDataSetChanged()
                activity.posterImage.setImageURI(it)
            }
            9 -> {
                @Suppress("CHECKRESULT")
                it as Number
                val imgFileName = target as String
                // In this kind, target is a String, the image file name handed to
                // restoreImageIfMissing. The emitted number is only type-checked.
                AppUtils.restoreImageIfMissing(imgFileName)
            }
            else -> {
                // Every other kind, including negative ones, fills the sort fragment's list. A
                // null value is passed on as null.
                val fragment = target as BehaviorSortFragment
                fragment.sortAdapter.setNewData(it as List<Nothing>?)
            }
        }
    }
}
