package ru.sylarix.express.mvvm.online.db.ui.screen.user

/**
 * Состояние панели для UI.
 */
private class PanelState(
    val name: String,
    val detail: String?,
    val status: String,
    val renewing: Boolean,
)
