/*
 * Holds the four painters for the row menu entries, marked @Immutable so Compose can treat
 * instances as stable.
 */
package ru.sylarix.express.mvp.smart

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.painter.Painter

@Immutable
class SmartAddressMenuIcons(
        val adjustGps: Painter,
        val viewInBookmarks: Painter,
        val selectKey: Painter,
        val goToDb: Painter
)
