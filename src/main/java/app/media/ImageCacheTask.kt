/*
 * Runs one of three background jobs picked by the task type, with its inputs held in three untyped
 * slots whose meaning depends on that type. Type 0 walks a concurrent map of media entries, copies
 * each local (non-network) source into a new file, writes the result onto the entry keyed by its
 * source path and removes that entry, then returns the file list it was given. Types 1 and 2 pass
 * the context and cache path to c_2.t or c_2.F. On post-execute every branch calls
 * TaskHelper.release(this) first and then delivers the result to the presenter or listener.
 */
package app.media

import app.callback.ResultListener
import app.entity.ActionSheet
import app.entity.MediaResult
import app.source.MediaSource
import app.util.BundleFactory
import app.task.BackgroundTask
import app.task.TaskHelper
import app.backup.AppUtils

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class ImageCacheTask : BackgroundTask {
    val taskType: Int
    val param1: Any?
    val param2: Any?
    val param3: Any?

    private constructor(type: Int, param1: Any?, param2: Any?, param3: Any?) {
        this.taskType = type
        this.param1 = param1
        this.param2 = param2
        this.param3 = param3
    }

    /**
     * For types 1 and 2 the slots are filled as context, callback, cache path, so param2 holds the
     * callback and param3 the path.
     */
    constructor(
        context: Context,
        cachePath: String?,
        callback: MediaSource?,
        type: Int
    ) : this(type, context, callback, cachePath)

    /**
     * Type 0 stores the media map in param1, the presenter in param2 and the file list in param3;
     * that list is handed back unchanged as the job's result.
     */
    constructor(
        presenter: MediaPickerPresenter,
        medias: ConcurrentHashMap<String, ActionSheet>,
        files: ArrayList<*>?
    ) : this(0, medias, presenter, files)

    override fun runInBackground(): Any? {
        if (taskType == 0) {
            // Copy each media file to a local path and record it on the matching entry
            val medias = param1 as ConcurrentHashMap<String, ActionSheet>
            for (i in medias.entries) {
                val media = i.value
                val presenter = param2 as MediaPickerPresenter
                // With replacePathWithCopy off, an entry that already has a copyPath is skipped,
                // so it is not copied twice; with it on, every entry is copied again.
                if (!presenter.config.replacePathWithCopy && !TextUtils.isEmpty(media.copyPath)) continue
                val context = presenter.getContext()
                var cachePath: String? = null
                try {
                    val path = media.sourcePath
                    // Network paths are never copied, so cachePath stays null for them.
                    if (!BundleFactory.isNetworkPath(path)) {
                        // The destination path comes from d_2.j, given the context and the entry's
                        // MIME type.
                        val newCompressPath =
                            com.bumptech.glide.d_2.j(context, media.mimeType)
                        // use closes the source too when the output file cannot be created.
                        val success: Boolean = if (BundleFactory.isContentUri(path)) {
                            app.backup.AppUtils.openUriStream(context, Uri.parse(path)).use {
                                com.bumptech.glide.d_2.P(it, FileOutputStream(newCompressPath))
                            }
                        } else {
                            FileInputStream(path).use {
                                com.bumptech.glide.d_2.P(it, FileOutputStream(newCompressPath))
                            }
                        }
                        // cachePath is set only when d_2.P returns true; any exception leaves it
                        // null and is only printed.
                        if (success) cachePath = newCompressPath
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Reached even after a failed or skipped copy: a null cachePath can be written into
                // copyPath below, but path keeps the media's location.
                if (TextUtils.isEmpty(media.sourcePath)) continue
                // The update is looked up by the entry's sourcePath, so an entry whose map key
                // differs from its sourcePath is neither updated nor removed.
                var item = medias[media.sourcePath]
                if (item != null) {
                    if (TextUtils.isEmpty(item.copyPath)) item.copyPath = cachePath
                    if (presenter.config.replacePathWithCopy) {
                        if (!TextUtils.isEmpty(cachePath)) item.path = cachePath
                        // isCopied tracks only this run: it becomes false whenever no copy was
                        // made here, even if an earlier copyPath exists.
                        item.isCopied = !TextUtils.isEmpty(cachePath)
                    }
                    // ConcurrentHashMap iterators tolerate removal during the loop without a
                    // ConcurrentModificationException.
                    medias.remove(media.sourcePath)
                }
            }
            return param3 as ArrayList<*>?
        } else if (taskType == 1) {
            // Type 1 calls c_2.t and any other non-zero type c_2.F; both casts need a non-null
            // context and cache path, and a null path throws here.
            return com.bumptech.glide.c_2.t(param1 as Context, param3 as String)
        } else {
            return com.bumptech.glide.c_2.F(param1 as Context, param3 as String)
        }
    }

    /**
     * Each branch releases the task before invoking its callback.
     */
    override fun onPostExecute(data: Any?) {
        if (taskType == 0) {
            val files = data as ArrayList<*>?
            TaskHelper.release(this)
            (param2 as MediaPickerPresenter).onCopyFinished(files)
        } else if (taskType == 1) {
            val result = data as MediaResult?
            TaskHelper.release(this)
            (param2 as ResultListener<MediaResult?>).onResult(result)
        } else {
            val result = data as MediaResult?
            TaskHelper.release(this)
            (param2 as ResultListener<MediaResult?>).onResult(result)
        }
    }
}
