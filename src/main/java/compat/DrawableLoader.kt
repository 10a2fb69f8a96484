package compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

object DrawableLoader {
    /** flags take Context.RECEIVER_EXPORTED (2) or RECEIVER_NOT_EXPORTED, which Android 13 requires. */
    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, flags: Int) =
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, flags)
        else context.registerReceiver(receiver, filter)
}
