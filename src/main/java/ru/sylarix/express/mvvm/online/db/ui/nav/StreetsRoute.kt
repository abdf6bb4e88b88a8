package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Экран улиц. databaseId — id базы. */
@Serializable
data class StreetsRoute(val databaseId: Long)
