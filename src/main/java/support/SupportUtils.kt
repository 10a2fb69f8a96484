package support

import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.ScopeProvider

object SupportUtils {
    @JvmStatic
    fun <T> autoDisposable(provider: ScopeProvider): AutoDisposeConverter<T> =
        AutoDispose.autoDisposable(provider)

    /** ViewBindings.findChildViewById with the arguments the other way round. */
    @JvmStatic
    fun findChildViewById(id: Int, view: android.view.View): android.view.View? =
        androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(view, id)
}
