package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * In-memory holder for a pending account-delete policy. [consume] returns it once and clears it.
 */
@OnlineDbScope
class PendingAccountDeletePolicyStore @Inject constructor() {
    private var pending: String? = null

    fun set(policy: String) {
        pending = policy
    }

    /**
     * Returns the stored value and clears it, so a second call returns null.
     */
    fun consume(): String? = pending.also { pending = null }
}
