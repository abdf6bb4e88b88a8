/*
 * Holds painters for the three address source badges and the overflow icon, marked @Immutable for
 * Compose stability.
 */
package ru.sylarix.express.mvp.smart

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.painter.Painter

@Immutable
class SmartAddressRowIcons(
        val sourceBookmarks: Painter,
        val sourceDb: Painter,
        val sourceOnline: Painter,
        val overflow: Painter
)
