package ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup

/** Одноразовые события экрана настройки TOTP. */
sealed interface TotpSetupEvent {
    /** Готово; [message] — текст сервера для пользователя. */
    data class Completed(val message: String) : TotpSetupEvent

    /** Поток прерван (попытки исчерпаны или срок истёк): начать заново. */
    data object TerminalError : TotpSetupEvent
}
