/*
 * Wraps SmartOnlineActions as a suspending no-argument function, so code that takes a plain
 * function type can fetch an address source through consumeAddress.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.mvvm.online.db.domain.smart.SmartOnlineActions

/**
 * Ссылка `receiver::consumeAddress` на [SmartOnlineActions.consumeAddress].
 */
internal class OnlineDbHostFragmentAddressConsume(private val receiver: SmartOnlineActions) :
        suspend () -> OnlineAddressSource? {
    /**
     * Suspends for as long as consumeAddress does, and returns null whenever it returns null.
     */
    override suspend fun invoke(): OnlineAddressSource? = receiver.consumeAddress()
}
