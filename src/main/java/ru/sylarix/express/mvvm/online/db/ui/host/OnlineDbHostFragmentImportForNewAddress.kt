/*
 * Wraps OnlineDbHostFragment.importForNewAddress in a () -> Unit function object; each invoke
 * calls the fragment method once.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::importForNewAddress` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentImportForNewAddress(private val receiver: OnlineDbHostFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.importForNewAddress()
}
