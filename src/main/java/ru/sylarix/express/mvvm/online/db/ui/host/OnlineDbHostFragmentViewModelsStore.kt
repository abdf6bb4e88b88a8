/*
 * Yields the ViewModelStore of the lazily resolved owner, so the ViewModels are kept in that
 * owner's store.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * `{ owner.viewModelStore }` внутри `viewModels()` для [OnlineDbHostFragment].
 */
class OnlineDbHostFragmentViewModelsStore(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
        () -> ViewModelStore {
    /**
     * Reading value forces the owner on the first call; later calls reuse that same owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
