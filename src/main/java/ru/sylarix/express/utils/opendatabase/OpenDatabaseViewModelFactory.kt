/*
 * Lets the lifecycle framework create the view model through an injected provider.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class OpenDatabaseViewModelFactory @Inject constructor(
    private val provider: Provider<OpenDatabaseViewModel>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other class throws IllegalArgumentException, since the provider only supplies this
        // type.
        require(modelClass == OpenDatabaseViewModel::class.java)
        return modelClass.cast(provider.get())!!
    }
}
