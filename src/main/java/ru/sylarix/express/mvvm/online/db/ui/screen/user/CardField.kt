package ru.sylarix.express.mvvm.online.db.ui.screen.user

/**
 * Строка содержимого карточки.
 */
internal sealed interface CardField {
    /** Обычная строка, при необходимости выделенная жирным. */
    data class Plain(val value: String, val bold: Boolean = false) : CardField

    /** Контакт с пометкой "подтверждён/нет" и действием подтверждения. */
    data class Contact(
        val value: String,
        val verified: Boolean,
        val onVerify: () -> Unit,
    ) : CardField
}
