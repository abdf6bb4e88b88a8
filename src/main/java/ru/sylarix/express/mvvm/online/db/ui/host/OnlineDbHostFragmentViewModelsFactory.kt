/*
 * Chooses the ViewModelProvider.Factory for a viewModels delegate, forcing the lazy owner on each
 * call to check what it offers.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Фабрика для `viewModels()`: фабрика владельца по умолчанию, иначе фабрика самого фрагмента.
 */
class OnlineDbHostFragmentViewModelsFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Example: an owner implementing HasDefaultViewModelProviderFactory, as Fragment does,
     * supplies its own factory; any other owner falls back to thisViewModels' default factory.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: thisViewModels.defaultViewModelProviderFactory
}
