package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind

/**
 * Намерение открыть экран подтверждения кодом.
 *
 *  - [TwoFaLogin] — второй шаг входа.
 *  - [ConfirmContact] — подтверждение контакта.
 *  - [ChangeContact] — добавление/смена контакта.
 */
sealed interface OtpConfirmIntent {
    /**
     * The interface is sealed, so a when must cover all three intents. Only TwoFaLogin carries a
     * credential; the others carry a ContactKind.
     */
    data class TwoFaLogin(val credential: String) : OtpConfirmIntent
    data class ConfirmContact(val kind: ContactKind) : OtpConfirmIntent
    data class ChangeContact(val kind: ContactKind) : OtpConfirmIntent
}
