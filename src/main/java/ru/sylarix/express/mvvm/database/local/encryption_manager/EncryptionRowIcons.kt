package ru.sylarix.express.mvvm.database.local.encryption_manager

import androidx.compose.ui.graphics.painter.Painter

/** Иконки строк журнала: общая, ошибка, завершение. */
class EncryptionRowIcons(
    val common: Painter,
    val error: Painter,
    val finished: Painter
)
