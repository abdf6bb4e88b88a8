package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Ключи конкретного адреса в рамках БД. addressLocalId — локальный id адреса. */
@Serializable
data class KeysRoute(val databaseId: Long, val addressLocalId: Long)
