package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Создание (keyLocalId == null) или правка (keyLocalId != null) ключа адреса. */
@Serializable
data class KeyEditRoute(val databaseId: Long, val addressLocalId: Long, val keyLocalId: Long? = null)
