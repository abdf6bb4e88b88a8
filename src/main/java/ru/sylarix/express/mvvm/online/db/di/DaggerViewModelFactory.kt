/*
 * Builds ViewModels for ViewModelProvider by picking a Dagger provider from the injected
 * class-keyed map and returning whatever that provider yields.
 */
package ru.sylarix.express.mvvm.online.db.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

@Suppress("UNCHECKED_CAST")
class DaggerViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // An exact key wins; otherwise the first entry whose key is a subclass of modelClass is
        // used, so asking for a supertype still resolves.
        val provider = creators[modelClass]
            ?: creators.entries.firstOrNull { (key, _) -> modelClass.isAssignableFrom(key) }?.value
            ?: throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        // The unchecked cast holds only while each map key names the class its provider actually
        // builds.
        return provider.get() as T
    }
}
