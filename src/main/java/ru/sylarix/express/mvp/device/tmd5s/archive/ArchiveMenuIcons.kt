/*
 * Bundles five Compose painters, one for each archive menu action, into a single read-only holder.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import androidx.compose.ui.graphics.painter.Painter

class ArchiveMenuIcons(
    val viewKey: Painter,
    val save: Painter,
    val comparison: Painter,
    val copy: Painter,
    val send: Painter,
)
