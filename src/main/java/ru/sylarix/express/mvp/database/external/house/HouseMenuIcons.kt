package ru.sylarix.express.mvp.database.external.house

import androidx.compose.ui.graphics.painter.Painter

/**
 * Painters of the house row menus.
 */
class HouseMenuIcons(
    val write: Painter,
    val emulate: Painter,
    val edit: Painter,
    val gps: Painter,
    val map: Painter,
    val deleteLocation: Painter,
    val deleteAddress: Painter,
)
