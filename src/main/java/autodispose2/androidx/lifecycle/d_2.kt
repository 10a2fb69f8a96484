package autodispose2.androidx.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle scope helpers that the app's code reaches under this name.
 */
object d_2 {
    /** Scope that ends at the lifecycle event matching the current state. */
    @JvmStatic
    fun a(owner: LifecycleOwner): AndroidLifecycleScopeProvider = AndroidLifecycleScopeProvider.from(owner)

    /** Scope that ends at the given lifecycle event. */
    @JvmStatic
    fun b(owner: LifecycleOwner, event: Lifecycle.Event): AndroidLifecycleScopeProvider =
        AndroidLifecycleScopeProvider.from(owner, event)
}
