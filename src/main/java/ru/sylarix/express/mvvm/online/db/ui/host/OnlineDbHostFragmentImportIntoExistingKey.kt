/*
 * Exposes importIntoExistingKey as a (Long) -> Unit function object, passing the key id straight
 * to OnlineDbHostFragment.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

/**
 * Ссылка `receiver::importIntoExistingKey` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentImportIntoExistingKey(private val receiver: OnlineDbHostFragment) : (Long) -> Unit {
    override fun invoke(keyId: Long): Unit = receiver.importIntoExistingKey(keyId)
}
