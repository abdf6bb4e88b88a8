package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Change-password destination. */
@Serializable
data object PasswordChangeRoute
