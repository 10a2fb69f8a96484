package support

import autodispose2.AutoDispose
import autodispose2.AutoDisposeConverter
import autodispose2.ScopeProvider

object SupportUtils {
    @JvmStatic
    fun <T : Any> autoDisposable(provider: ScopeProvider): AutoDisposeConverter<T> =
        AutoDispose.autoDisposable(provider)
}
