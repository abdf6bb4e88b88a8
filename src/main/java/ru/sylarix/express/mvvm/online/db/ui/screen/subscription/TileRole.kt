package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

/** Роль тайла плана в ленте. */
internal enum class TileRole {
    CURRENT,
    ARCHIVED,
    RESUMABLE,
    UPGRADE,
    NEUTRAL,
    BOUGHT,
}
