package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран привязки TOTP-аутентификатора. */
@Serializable
data object TotpSetupRoute
