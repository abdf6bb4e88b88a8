package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран сброса пароля. */
@Serializable
data object PasswordRecoveryRoute
