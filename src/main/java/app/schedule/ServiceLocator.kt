package app.schedule

object ServiceLocator {
    /**
     * The default lazy is synchronized, so preferenceStoreFactory runs once even with concurrent first calls; if
     * it throws, the next call retries.
     */
    private val instanceLazy : Lazy<PreferenceStore> = lazy(preferenceStoreFactory)

    fun getInstance(): PreferenceStore {
        return instanceLazy.value
    }

    fun getPreferenceStore(): PreferenceStore = getInstance()

    fun get(): PreferenceStore = getInstance()

    fun ensureReady(): PreferenceStore = getInstance()

    fun ensureInitialized(): PreferenceStore = getInstance()

    fun initialize(): PreferenceStore = getInstance()
}
