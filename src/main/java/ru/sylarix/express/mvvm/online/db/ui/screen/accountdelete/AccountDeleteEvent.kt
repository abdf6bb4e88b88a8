package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

/** Одноразовые события удаления учётной записи. */
sealed interface AccountDeleteEvent {
    /** Учётная запись удалена; [message] — текст сервера. */
    data class Deleted(val message: String) : AccountDeleteEvent

    /** Поток прерван: начать заново. */
    data object TerminalError : AccountDeleteEvent
}
