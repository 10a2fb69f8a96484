/*
 * One shared SoundPool, limited to two simultaneous streams and tagged as game audio, plus three
 * sound ID slots that hold 0 until a load assigns them.
 */
package app.billing

import android.media.AudioAttributes
import android.media.SoundPool

/**
 * The check-in tones that App loads at start.
 */
object SoundPlayer {
    @JvmField
    val soundPool: SoundPool = SoundPool.Builder().setMaxStreams(2)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
        .build()

    /** The success tone (audio_ding_ding). */
    @JvmField
    var primarySoundId = 0

    /** The fail tone (audio_da_ding). */
    @JvmField
    var secondarySoundId = 0

    /** The tone a daily to-do plays. */
    @JvmField
    var currentSoundId = 0
}
