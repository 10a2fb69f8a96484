/*
 * Shared helpers for the Robolectric tests. freshInstall resets the static and stored state an
 * earlier test could leave, and is called first in each setUp. settle, waitFor and until drive the
 * main looper and worker threads to a stable point. visibleTexts and describe read a screen back
 * as text.
 */
package com.mimeza.carptree

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.behavior.SchedulerHolder
import app.background.BackgroundScheduler
import io.reactivex.rxjava3.core.Single
import app.schedule.PreferenceStore
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import app.billing.BillingManager
import com.android.vending.billing.InAppBillingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
     * onServiceDisconnected, as on a device (Robolectric calls it by default). The Play Store's
     * billing service is the stand-in, with no purchases, and the app's billing client starts
     * disconnected as in a new process (the client, a static, outlives a test).
     */
    fun freshInstall() {
        // The backup thread, a static, first finishes what this start queued from the preferences
        // an earlier test left (a given consent starts a backup), while no storage folder is there.
        Single.just(0).observeOn(BackgroundScheduler.SCHEDULER).blockingGet()
        // commit rather than apply, so the preferences are empty before anything after this reads
        // them. This runs after the backup thread has drained, so no queued task writes into the
        // cleared store.
        PreferenceStore.editor.clear().commit()
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        InAppBillingService.reset()
        // The bind intent is the billing action limited to the store package. The resolve entry
        // lets package-manager queries find the service, and the next call hands back a new
        // InAppBillingService when that intent, with the component set, is bound.
        val store = ComponentName(InAppBillingService.PACKAGE, InAppBillingService::class.java.name)
        val bind = Intent(InAppBillingService.ACTION).setPackage(store.packageName)
        shadowOf(app.packageManager).addResolveInfoForIntent(bind, ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply { packageName = store.packageName; name = store.className }
        })
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(bind).setComponent(store), store, InAppBillingService())
        // The retry count is static on the billing manager and is zeroed so that attempts counted
        // in an earlier test carry no further.
        BillingManager.retryCount = 0
        BillingManager.billingClient.let { client ->
            // zzb is the client's connection state field in Play Billing 7.1.1; 0 = DISCONNECTED.
            client.javaClass.getDeclaredField("zzb").apply { isAccessible = true }.setInt(client, 0)
        }
        // Material's snackbar queue, a static, starts empty as in a new process: a snackbar left
        // showing by an earlier test would hold back the next one.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        // The system's documents provider, whose folders the folder picker hands out.
        Robolectric.buildContentProvider(ExternalStorageProvider::class.java).create(ExternalStorageProvider.AUTHORITY)
    }

    /** A folder of the external storage, as the system folder picker returns it. */
    fun storageFolder(name: String): Uri {
        // mkdirs makes the folder exist on disk, so files written through the tree URI land there.
        // The document id has the form primary:name, for example primary:Carp for Carp.
        File(Environment.getExternalStorageDirectory(), name).mkdirs()
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:$name")
    }

    /** Runs the main looper and the database executor until both are idle. */
    fun settle() {
        // Three rounds cover work that bounces between threads: a main-thread step queues database
        // work, whose result is posted back to the main looper, which may queue more.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            // Awaiting an empty task gives queued database work time to run. A wait of more than
            // 10 s throws TimeoutException and fails the test.
            SchedulerHolder.executor.submit {}.get(10, TimeUnit.SECONDS)
        }
        // A final idle runs whatever the last executor round posted back.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settles until [done] holds: LitePal's async calls run on a thread of their own. */
    fun waitFor(done: () -> Boolean) {
        // Tries up to 100 times, 20 ms apart plus settle time. If done never holds, it returns
        // quietly and the caller's own assertions report the failure.
        repeat(100) { settle(); if (done()) return; Thread.sleep(20) }
    }

    /** Runs the main looper until [condition] holds, for 10 s at most: work on other threads (a socket, billing, mail) reports there. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // The deadline is checked before each wait, so a condition that already holds returns
            // at once, and a stuck one fails with "timed out" after about 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Presses [press] on [activity] with the media store's next picture captured: the share sheet
     * must open on an image SEND of that picture, which is returned decoded.
     */
    fun sharedPicture(activity: Activity, press: () -> Unit): Bitmap {
        val saved = java.io.ByteArrayOutputStream()
        // The picture's bytes are captured at the URI the first inserted image gets, so this
        // expects no image to have been inserted earlier in the test.
        shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver).registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved)
        press()
        // nextStartedActivity removes the intent it returns, so each call reads a new one.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real SEND intent in EXTRA_INTENT, and that intent's stream must
        // point at the captured URI.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // Decodes what the app wrote, so callers can check the image's size or pixels.
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
    }

    fun visibleTexts(root: View): List<String> {
        // isShown is false when the view or any ancestor is hidden, so one hidden layout drops its
        // whole subtree.
        if (!root.isShown) return emptyList()
        // Buttons and edit fields are TextViews and count too. Blank texts are dropped, so an
        // empty label adds no line.
        if (root is TextView) return listOf(root.text.toString()).filter { it.isNotBlank() }
        if (root !is ViewGroup) return emptyList()
        // Children are read in order, depth first, which gives the texts in layout order.
        return (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    }

    /** The activity's class and visible texts, then those of a showing dialog. */
    fun describe(activity: Activity): String {
        val lines = mutableListOf("activity: ${activity.javaClass.name}")
        lines += visibleTexts(activity.window.decorView).map { "  $it" }
        // Only the most recent dialog is considered, and only while it is still showing; a
        // dismissed one adds nothing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            lines += "dialog:"
            lines += visibleTexts(dialog.window!!.decorView).map { "  $it" }
        }
        return lines.joinToString("\n")
    }
}
