/*
 * Carries a token and a confirm path, along with a nullable delivery strategy and a nullable
 * recipient.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

data class ContactConfirmationChallenge(
    val token: String,
    val confirmPath: String,
    val deliveryStrategy: String?,
    val recipient: String?,
)
