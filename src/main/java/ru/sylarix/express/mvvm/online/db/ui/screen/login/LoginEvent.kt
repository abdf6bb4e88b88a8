/*
 * Describes how a login attempt ended: logged in directly, or a two-factor step carrying its
 * token, delivery details, completion path and credential.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.login

sealed interface LoginEvent {
    data object LoggedIn : LoginEvent

    data class TwoFactor(
        val token: String,
        val deliveryStrategy: String?,
        val recipient: String?,
        val completePath: String,
        val credential: String
    ) : LoginEvent
}
