/*
 * Bundles thirteen Painter values into one immutable holder so they can be passed together as a
 * single argument; it does no drawing or lookup itself.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.ui.graphics.painter.Painter

class KeyMenuIcons(
    val emulate: Painter,
    val edit: Painter,
    val uidUltralight: Painter,
    val copy: Painter,
    val transform: Painter,
    val share: Painter,
    val priority: Painter,
    val compare: Painter,
    val imf: Painter,
    val export: Painter,
    val importBin: Painter,
    val copyKeyTo: Painter,
    val delete: Painter
)
