/*
 * Exposes PendingPasswordPolicyStore.consume as a () -> PasswordPolicy? function object. The store
 * is called only on invoke, and a null result is passed through unchanged.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordPolicy
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingPasswordPolicyStore

/**
 * Ссылка `receiver::consume` на [PendingPasswordPolicyStore.consume].
 */
internal class OnlineDbHostFragmentPasswordPolicyConsume(private val receiver: PendingPasswordPolicyStore) :
        () -> PasswordPolicy? {
    override fun invoke(): PasswordPolicy? = receiver.consume()
}
