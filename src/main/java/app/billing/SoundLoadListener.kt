/*
 * Logs a warning for every sound whose load ends with a non-zero status; successful loads stay
 * silent.
 */
package app.billing

import android.media.SoundPool
import android.util.Log

class SoundLoadListener : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        if (status != 0) Log.w("carptree", "sound $sampleId failed to load: $status")
    }
}
