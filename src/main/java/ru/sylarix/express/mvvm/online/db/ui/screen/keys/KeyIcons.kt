/*
 * Groups Compose Painter values, one per icon, into a single object that holds no logic.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.ui.graphics.painter.Painter

/**
 * A plain class rather than a data class, so instances compare by reference, and every painter
 * must be passed since none has a default.
 */
class KeyIcons(
    val home: Painter,
    val overflow: Painter,

    val date: Painter,
    val comment: Painter,

    val edit: Painter,
    val delete: Painter,
    val send: Painter,

    val emulate: Painter,
    val copy: Painter,

    val priority: Painter,
    val share: Painter,
    val compare: Painter,
    val export: Painter,
    val uidUltralight: Painter,
    val transform: Painter,
    val imf: Painter,
    val importBin: Painter,
)
