package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.fragment.app.Fragment

/**
 * `ownerProducer` по умолчанию для `viewModels()`: возвращает сам фрагмент.
 */
class OnlineDbHostFragmentViewModelsOwnerFragment(private val thisViewModels: Fragment) : () -> Fragment {
    /**
     * Returns the same fragment every time, so the view models are scoped to it.
     */
    override fun invoke(): Fragment = thisViewModels
}
