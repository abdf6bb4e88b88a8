/*
 * Serializable response holding a QR string, TOTP secret, token and confirmation URL.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class TOTPEnableS2ContactOTPResponse(
    val qr: String,
    val totpSecret: String,
    val token: String,
    val confirmationUrl: String
)
