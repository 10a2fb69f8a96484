/*
 * Registers broadcast receivers, passing the flags argument only on newer platform versions.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Receiver registration with flags where the platform has them.
 */
object ReceiverCompat {
    /** Registers with the flags (e.g. 2, RECEIVER_EXPORTED) on Android 13 and later, where they exist. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int): Intent? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Both branches return what registerReceiver returns: the sticky Intent that matched
            // the filter, or null.
            context.registerReceiver(receiver, filter, flags)
        } else {
            // Below API 33 the flags argument is ignored.
            context.registerReceiver(receiver, filter)
        }
}
