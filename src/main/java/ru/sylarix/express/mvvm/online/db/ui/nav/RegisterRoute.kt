package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран регистрации аккаунта. */
@Serializable
data object RegisterRoute
