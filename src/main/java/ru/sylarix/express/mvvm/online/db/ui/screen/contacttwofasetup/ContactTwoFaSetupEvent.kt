package ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup

/** Одноразовые события настройки 2FA через контакт. */
sealed interface ContactTwoFaSetupEvent {
    /** Готово; [message] — текст сервера. */
    data class Completed(val message: String) : ContactTwoFaSetupEvent

    /** Поток прерван: начать заново. */
    data object TerminalError : ContactTwoFaSetupEvent
}
