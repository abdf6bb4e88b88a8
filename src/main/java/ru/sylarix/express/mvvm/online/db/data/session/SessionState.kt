package ru.sylarix.express.mvvm.online.db.data.session

import java.util.UUID

import kotlinx.serialization.Serializable

import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * Session data persisted through [SessionStateSerializer].
 *
 * [user] is the [User] snapshot of the signed-in account.
 *
 * [lastCredential] holds the credential of the last login.
 *
 * [cacheOwnerAccountId] is the [UUID] of the account that owns the cached data;
 * it is compared with [accountId] to detect a switch of users.
 */
@Serializable
data class SessionState(
    val sessionKey: String? = null,
    val user: User? = null,
    val lastCredential: String? = null,
    @Serializable(with = JavaUUIDSerializer::class)
    val cacheOwnerAccountId: UUID? = null,
) {
    /** Id of the signed-in [user], if any. */
    val accountId: UUID?
        get() = user?.id

    val databases: List<UserDatabase>
        get() = user?.databases ?: emptyList()

    /**
     * Signed in needs both a session key and a user snapshot; either one alone counts as signed
     * out.
     */
    val isSignedIn: Boolean get() = sessionKey != null && user != null

    /**
     * A missing user yields null for canAccessContent, which fails the == true check.
     */
    val isSyncEligible: Boolean
        get() = isSignedIn && user?.canAccessContent == true

    /** True when [newAccountId] differs from the cache owner, or from [accountId] if no owner is recorded. */
    fun isAccountSwitch(newAccountId: UUID): Boolean =
        (cacheOwnerAccountId ?: accountId) != newAccountId

    companion object {
        /**
         * All fields null: signed out, no cached owner, empty database list.
         */
        val EMPTY = SessionState()
    }
}
