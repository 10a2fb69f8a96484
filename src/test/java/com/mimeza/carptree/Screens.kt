package com.mimeza.carptree

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.behavior.SchedulerHolder
import app.schedule.PreferenceStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import com.android.externalstorage.ExternalStorageProvider
import org.robolectric.Robolectric
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Test helpers: a fresh install, waiting for the database executor, and the texts a
 * person sees.
 */
object Screens {
    /**
     * A fresh install: empty preferences. Unbinding the billing service calls no
     * onServiceDisconnected, as on a device (Robolectric calls it by default).
     */
    fun freshInstall() {
        PreferenceStore.editor.clear().commit()
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .setUnbindServiceCallsOnServiceDisconnected(false)
        // The system's documents provider, whose folders the folder picker hands out.
        Robolectric.buildContentProvider(ExternalStorageProvider::class.java).create(ExternalStorageProvider.AUTHORITY)
    }

    /** A folder of the external storage, as the system folder picker returns it. */
    fun storageFolder(name: String): Uri {
        File(Environment.getExternalStorageDirectory(), name).mkdirs()
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:$name")
    }

    /** Runs the main looper and the database executor until both are idle. */
    fun settle() {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            SchedulerHolder.executor.submit {}.get(10, TimeUnit.SECONDS)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun visibleTexts(root: View): List<String> {
        if (!root.isShown) return emptyList()
        if (root is TextView) return listOf(root.text.toString()).filter { it.isNotBlank() }
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    }

    /** The activity's class and visible texts, then those of a showing dialog. */
    fun describe(activity: Activity): String {
        val lines = mutableListOf("activity: ${activity.javaClass.name}")
        lines += visibleTexts(activity.window.decorView).map { "  $it" }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            lines += "dialog:"
            lines += visibleTexts(dialog.window!!.decorView).map { "  $it" }
        }
        return lines.joinToString("\n")
    }
}
