package ru.sylarix.express.mvvm.online.db.ui.component

/** Даты создания и изменения записи (epoch millis); null — неизвестно. */
data class RecordDatesUi(
    val createdAt: Long?,
    val modifiedAt: Long?,
)
