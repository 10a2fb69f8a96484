/*
 * Implements many callback, pool and loader interfaces in one class, whose int kind picks the
 * behaviour in a few methods; the secondary constructor ignores its host and fixes kind at 6.
 * Permission requests launch PermissionFragment with this object as interceptor, and the grant or
 * deny results come back here and go on to the dispatcher. The bitmap pool methods allocate fresh
 * bitmaps and recycle returned ones, installer result codes become log lines, and describeSpans
 * draws a Spannable's spans as a text diagram. Most other overrides are empty.
 */
package app.profile

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import android.text.Spannable
import android.text.TextUtils
import android.util.Log

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.U_2

import bitmap.BitmapStore

import cache.PooledEntry

import decode.ByteBufferMediaSource
import decode.ErrorHandlers
import decode.MediaSourceInitializer

import digest.DigestHolder

import installer.DiagnosticsListener

import java.io.Serializable
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Collections

import keys.KeyUpdater

import lifecycle.LifecycleCallback
import lifecycle.ListenerRegistry
import lifecycle.ManagerNode

import app.popup.listener.ActionDispatcher
import permission.PermissionFragment
import permission.PermissionInterceptor

import pool.PoolFactory
import pool.PoolResetter

import account.AccountDeleteConsumer

class ProfileInstallerCallback(val kind: Int) :
    androidx.customview.widget.c_2,
    KeyUpdater,
    DiagnosticsListener,
    PoolFactory,
    BitmapStore,
    ErrorHandlers,
    MediaSourceInitializer,
    PermissionInterceptor,
    ListenerRegistry,
    ManagerNode,
    AccountDeleteConsumer,
    PoolResetter {

    constructor(host: U_2) : this(6)

    private fun prepare() {
        // no-op
    }

    private fun release() {
        // no-op
    }

    override fun requestPermissions(owner: Activity, permissions: ArrayList<*>, dispatcher: ActionDispatcher?) {
        when (kind) {
            // Both branches launch the same way; this object becomes the interceptor that later
            // gets onPermissionsGranted or onPermissionsDenied.
            19 -> PermissionFragment.launch(owner, permissions, this, dispatcher)
            else -> PermissionFragment.launch(owner, permissions, this, dispatcher)
        }
    }

    override fun onCleared() {
        // no-op
    }

    override fun onResultReceived(resultCode: Int, data: Serializable?) {
        // Codes outside the table, such as 9, log an empty message.
        val msg = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6 to 8 log at error level with data as the cause, so data must be a Throwable or
        // null, or the cast throws ClassCastException.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", msg, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }
    }

    override fun initialize(mmr: MediaMetadataRetriever, model: Any?) {
        when (kind) {
            // Kind 17 expects a ByteBuffer model and every other kind a ParcelFileDescriptor; a
            // model of the wrong type throws ClassCastException.
            17 -> mmr.setDataSource(ByteBufferMediaSource(model as ByteBuffer))
            else -> mmr.setDataSource((model as ParcelFileDescriptor).fileDescriptor)
        }
    }

    override fun removeListener(cb: LifecycleCallback?) {
        // no-op
    }

    override fun addListener(cb: LifecycleCallback) {
        // The callback is started at once and not stored, so removeListener has nothing to remove.
        cb.onStart()
    }

    override fun reset(ignored: Any?) {
        // no-op
    }

    override fun get(w: Int, h: Int, config: Bitmap.Config?): Bitmap {
        // Pools nothing: each call allocates a new bitmap, and the platform rejects a width or
        // height of zero or less with IllegalArgumentException.
        return Bitmap.createBitmap(w, h, config)
    }

    override fun update(conf: ByteArray?, cb: Any?, channel: MessageDigest?) {
        // no-op
    }

    override fun getDirty(w: Int, h: Int, config: Bitmap.Config?): Bitmap {
        // Allocates like get, so the bitmap starts cleared rather than holding old pixels.
        return Bitmap.createBitmap(w, h, config)
    }

    override fun create(): Any {
        return when (kind) {
            // Kind 12 makes pool entries; every other kind makes a SHA-256 digest holder.
            12 -> PooledEntry()
            else -> {
                try {
                    return DigestHolder(MessageDigest.getInstance("SHA-256"))
                } catch (e: NoSuchAlgorithmException) {
                    // Rethrows the checked exception unchecked, so create needs no throws clause.
                    throw RuntimeException(e)
                }
            }
        }
    }

    override fun put(bitmap: Bitmap) {
        // Recycles instead of pooling, so a bitmap handed to put must not be drawn or read
        // afterwards.
        bitmap.recycle()
    }

    override fun onPermissionsGranted(
        owner: Activity,
        allPermissions: ArrayList<*>,
        permissions: ArrayList<*>,
        denied: Boolean,
        dispatcher: ActionDispatcher?
    ) {
        when (kind) {
            // With a null dispatcher the result is dropped.
            19 -> dispatcher?.onGranted(permissions, denied)
            else -> dispatcher?.onGranted(permissions, denied)
        }
    }

    override fun trimMemory(now: Int) {
        // no-op
    }

    override fun onDecoded(bitmap: Bitmap?, store: BitmapStore?) {
        // no-op
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onPermissionsDenied(
        owner: Activity,
        allPermissions: ArrayList<*>,
        permissions: ArrayList<*>,
        denied: Boolean,
        dispatcher: ActionDispatcher?
    ) {
        when (kind) {
            19 -> dispatcher?.onDenied(permissions, denied)
            else -> dispatcher?.onDenied(permissions, denied)
        }
    }

    override fun clearMemory() {
        // no-op
    }

    override fun r(view: NestedScrollView?) {
        // no-op
    }

    override fun onBoundsObtained() {
        // no-op
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getSignatures(
        pm: PackageManager,
        packageName: String
    ): Array<Signature>? {
        // 64 is PackageManager.GET_SIGNATURES, which fills PackageInfo.signatures; a package that
        // is not installed raises NameNotFoundException.
        val sig: PackageInfo = pm.getPackageInfo(packageName, 64)
        return sig.signatures
    }

    // Renders the text followed by one line per span that marks its range and its start/end flags.
    fun describeSpans(text: Spannable): String {
        // Querying with Any collects every span on the text, whatever its type.
        val spans = text.getSpans(0, text.length, Any::class.java)
        val list = listOf(*spans)
        val builder = StringBuilder("\n")
        // Shows newlines as ¶ and zero-width spaces as ¬, so each character keeps one visible
        // column.
        builder.append(text.toString().replace('\n', '\u00b6').replace('\u200b', '\u00ac'))
        builder.append("  length = " + text.length)
        for (span in list) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            // Pads each row to text.length + 5 columns before the positions and class name, so
            // those line up across spans.
            var padding = text.length + 5
            builder.append('\n')
            if (spanStart > 0) {
                builder.append(TextUtils.join("", Collections.nCopies(spanStart, " ")))
                padding -= spanStart
            }
            val spanFlags = text.getSpanFlags(span)
            // Bits 0x30 hold the start point/mark flag and bits 0x03 the end flag; for empty spans
            // the combined value names the kind, as 17 for SPAN_MARK_MARK, 33 for
            // SPAN_EXCLUSIVE_EXCLUSIVE and 51 for SPAN_PARAGRAPH.
            val pointFlags = spanFlags and 0x33
            val startFlag = (spanFlags and 0x30) ushr 4
            val endFlag = spanFlags and 3
            val spanLength = spanEnd - spanStart
            if (spanLength > 0) {
                when (startFlag) {
                    1 -> builder.append('>')
                    2 -> builder.append('<')
                    3 -> builder.append(if (spanStart == 0) '<' else '>')
                }
                padding--
            } else {
                // An empty span gets one symbol from the combined flags and no dashes, since
                // dashCount is then negative.
                when (pointFlags) {
                    18 -> builder.append('x')
                    17 -> builder.append('>')
                    34 -> builder.append('<')
                    33 -> builder.append('!')
                    51 -> builder.append(
                        when (spanStart) {
                            0 -> '!'
                            text.length -> '<'
                            else -> '>'
                        }
                    )
                }
            }
            // For text "abcd" and a span 1..3 with start and end flag 1, the row is one space,
            // '>', one dash and '>', then padding 9 - 1 - 1 - 1 - 1 = 5 spaces and "   001 -> 003
            // : " with the class name.
            val dashCount = spanLength - 1
            if (dashCount > 0) {
                builder.append(TextUtils.join("", Collections.nCopies(dashCount, "-")))
                padding -= dashCount
            }
            if (spanLength > 0) {
                when (endFlag) {
                    1 -> builder.append('>')
                    2 -> builder.append('<')
                    // Flag 3 shows '<' only when the span reaches the end of the text.
                    3 -> builder.append(if (spanEnd == text.length) '<' else '>')
                }
                padding--
            }
            builder.append(TextUtils.join("", Collections.nCopies(padding, " ")))
            builder.append("   ")
            builder.append(String.format("%03d", spanStart))
            builder.append(" -> ")
            builder.append(String.format("%03d", spanEnd))
            builder.append(" : ")
            builder.append(span.javaClass.simpleName)
        }
        return builder.toString()
    }

}
