/*
 * Supplies CreationExtras for a viewModels delegate on demand; the lazy owner is forced only if
 * extrasProducer is null or returns null.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [CreationExtras] для `viewModels()`: сначала `extrasProducer`, затем extras владельца
 * по умолчанию, иначе [CreationExtras.Empty].
 */
class OnlineDbHostFragmentViewModelsExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * Example: with extrasProducer null and an owner that lacks
     * HasDefaultViewModelProviderFactory, the as? cast yields null and Empty is returned.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
