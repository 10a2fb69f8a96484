/*
 * Builds the PreferenceStore from App.instance; ServiceLocator's lazy runs it once.
 */
package app.schedule

import com.mimeza.carptree.App

val preferenceStoreFactory : () -> PreferenceStore = {
        PreferenceStore.create(App.instance)
}
