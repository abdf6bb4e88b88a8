/*
 * Supplies EncryptionManagerViewModel to ViewModelProvider, taking each instance from the injected
 * Provider.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class EncryptionManagerViewModelFactory @Inject constructor(
    private val provider: Provider<EncryptionManagerViewModel>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other class fails with IllegalArgumentException.
        require(modelClass == EncryptionManagerViewModel::class.java)
        return modelClass.cast(provider.get())!!
    }
}
