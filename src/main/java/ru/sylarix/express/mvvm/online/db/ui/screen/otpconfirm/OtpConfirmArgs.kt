/*
 * Holds the intent, token, success path and optional delivery details for code confirmation.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

data class OtpConfirmArgs(
    val intent: OtpConfirmIntent,
    val token: String,
    /** Куда перейти после успешного подтверждения. */
    val completePath: String,
    val deliveryStrategy: String?,
    val recipient: String?,
)
