package app.schedule

import androidx.transition.H_2

/**
 * This runs only when ServiceLocator first reads its lazy value; each call creates a new store.
 */
val preferenceStoreFactory : () -> PreferenceStore = {
        PreferenceStore.create(H_2.v())
}
