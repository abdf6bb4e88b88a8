/*
 * Exposes OnlineDbHostFragment.consumeImportedKey as a plain () -> KeysModel? function object; a
 * null result is passed through unchanged.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Ссылка `receiver::consumeImportedKey` на [OnlineDbHostFragment].
 */
internal class OnlineDbHostFragmentConsumeImportedKey(private val receiver: OnlineDbHostFragment) : () -> KeysModel? {
    override fun invoke(): KeysModel? = receiver.consumeImportedKey()
}
