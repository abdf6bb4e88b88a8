package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/** Импорт .ib2 в БД databaseId. */
@Serializable
data class ImportIb2Route(val databaseId: Long)
