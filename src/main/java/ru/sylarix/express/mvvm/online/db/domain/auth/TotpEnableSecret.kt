/*
 * Bundles the QR image, shared secret, token and confirmation URL for enabling TOTP.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

data class TotpEnableSecret(
    val qrBase64: String,
    val totpSecret: String,
    val token: String,
    val confirmationUrl: String,
)
