package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран выбора способа двухфакторной защиты. */
@Serializable
data object TwoFaMethodRoute
