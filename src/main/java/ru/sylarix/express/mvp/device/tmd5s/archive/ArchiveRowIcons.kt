/*
 * Wraps one painter, named overflow, in a typed read-only holder.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import androidx.compose.ui.graphics.painter.Painter

class ArchiveRowIcons(val overflow: Painter)
