/*
 * Narrows an untyped owner producer to ViewModelStoreOwner for the viewModels delegate.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Приводит результат `ownerProducer` внутри `viewModels()` к [ViewModelStoreOwner].
 */
class OnlineDbHostFragmentViewModelsOwnerProducer(private val ownerProducer: () -> Any) :
        () -> ViewModelStoreOwner {
    /**
     * The as cast throws ClassCastException if the producer returns an object that is not a
     * ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
