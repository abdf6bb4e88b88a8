/*
 * Two possible events, Confirmed or TerminalError, and neither carries any data.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

sealed interface OtpConfirmEvent {
    data object Confirmed : OtpConfirmEvent
    data object TerminalError : OtpConfirmEvent
}
