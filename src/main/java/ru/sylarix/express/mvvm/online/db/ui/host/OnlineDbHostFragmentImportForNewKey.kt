/*
 * Wraps OnlineDbHostFragment.importForNewKey in a () -> Unit function object; each invoke calls it
 * once.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::importForNewKey` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentImportForNewKey(private val receiver: OnlineDbHostFragment) : () -> Unit {
    override fun invoke(): Unit = receiver.importForNewKey()
}
