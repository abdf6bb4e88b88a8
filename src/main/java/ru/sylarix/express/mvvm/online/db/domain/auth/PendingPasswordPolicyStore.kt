package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * In-memory holder for a pending password policy. [consume] returns it once and clears it.
 */
@OnlineDbScope
class PendingPasswordPolicyStore @Inject constructor() {
    private var pending: PasswordPolicy? = null

    fun set(policy: PasswordPolicy) {
        pending = policy
    }

    /**
     * Returns the stored policy and clears it, so a second call returns null.
     */
    fun consume(): PasswordPolicy? = pending.also { pending = null }
}
