package ru.sylarix.express.mvp.database.external.house

import androidx.compose.ui.graphics.painter.Painter

/**
 * Painters of a house row.
 */
class HouseRowIcons(
    val home: Painter,
    val homeActive: Painter,
    val geoSet: Painter,
    val geoNotSet: Painter,
    val comment: Painter,
    val overflow: Painter,
    val searchMatch: Painter,
    val date: Painter,
)
