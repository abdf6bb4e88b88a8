package ru.sylarix.express.mvvm.online.db.ui.screen.keys

/** Аргументы переходов */
data class KeysArgs(
    val databaseId: Long,
    val addressLocalId: Long,
    val searchScope: String = "screens"
)
