package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран настроек приложения. */
@Serializable
data object SettingsRoute
