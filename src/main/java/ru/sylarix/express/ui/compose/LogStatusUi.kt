package ru.sylarix.express.ui.compose

import androidx.compose.ui.graphics.Color

/** Render model for one log status row. */
data class LogStatusUi(
    val id: Long,
    val message: String,
    val textColor: Color,
    val cardColor: Color,
    val showAlertIcon: Boolean,
)
