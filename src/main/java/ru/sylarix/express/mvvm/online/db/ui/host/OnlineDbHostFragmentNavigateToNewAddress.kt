/*
 * Wraps OnlineDbHostFragment.navigateToNewAddress in a () -> Unit function object; each invoke
 * calls it once.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::navigateToNewAddress` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentNavigateToNewAddress(private val receiver: OnlineDbHostFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.navigateToNewAddress()
}
