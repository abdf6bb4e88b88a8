package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2

/** Одноразовые события экрана экспорта в .ib2. */
sealed interface ExportIb2Event {
    /** Файл сохранён. */
    data object ExportSucceeded : ExportIb2Event

    /** Короткое сообщение пользователю. */
    data class Toast(val message: String) : ExportIb2Event
}
