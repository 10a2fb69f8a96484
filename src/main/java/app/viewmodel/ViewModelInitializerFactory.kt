/*
 * Creates view models by finding the initializer whose class equals the requested one and running
 * it with the given extras; creating without extras always throws.
 */
package app.viewmodel

import androidx.lifecycle.U_2
import androidx.lifecycle.Y_2

class ViewModelInitializerFactory(
    vararg val initializers: ViewModelInitializer
) : Y_2 {

    override fun <T : U_2> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

    override fun <T : U_2> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        // Every entry is checked, so if several share a class, the last match's result is
        // returned.
        initializers.forEach {
            if (it.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = it.initializer.invoke(extras) as T
            }
        }

        // An unmatched class leaves viewModel null and throws here.
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else {
            return viewModel as T
        }
    }

}
