/*
 * Screen state holding only the typed code, empty by default.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

data class OtpConfirmUiState(
    val otp: String = "",
)
