/*
 * Groups three Painter values so they travel as one argument.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.ui.graphics.painter.Painter

class KeyRowIcons(
    val overflow: Painter,
    val searchMatch: Painter,
    val date: Painter
)
