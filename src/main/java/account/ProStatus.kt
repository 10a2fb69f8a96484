/*
 * Reads two stored preference flags and reports VIP when either the lifetime flag or the
 * subscription flag is true.
 */
package account

import app.schedule.PreferenceStore

/**
 * Whether the user is VIP: the lifetime or subscription status that the last purchase refresh
 * (VipStatusMapper) stored.
 */
object ProStatus {
    fun isPro(): Boolean =
        PreferenceStore.readBoolean("USER_IS_FOREVER_VIP") || PreferenceStore.readBoolean("USER_IS_TEMP_VIP")
}
