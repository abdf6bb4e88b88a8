/*
 * Wraps OnlineDbHostFragment.navigateToNewKey in a () -> Unit function object; each invoke calls
 * it once.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::navigateToNewKey` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentNavigateToNewKey(private val receiver: OnlineDbHostFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.navigateToNewKey()
}
