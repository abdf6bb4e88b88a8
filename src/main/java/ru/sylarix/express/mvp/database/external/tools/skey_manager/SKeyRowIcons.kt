/*
 * Holds the painters a secured-key row draws for its active and inactive states and for its delete
 * action.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.painter.Painter

@Stable
class SKeyRowIcons(
  val keyActive: Painter,
  val keyInactive: Painter,
  val delete: Painter
)
