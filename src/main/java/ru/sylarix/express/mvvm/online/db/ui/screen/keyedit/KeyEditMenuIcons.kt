/*
 * Looks up the painter for a menu action; getValue throws NoSuchElementException when the map
 * lacks that action.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import androidx.compose.ui.graphics.painter.Painter

internal class KeyEditMenuIcons(private val painters: Map<KeyEditAction, Painter>) {
    fun get(action: KeyEditAction): Painter = painters.getValue(action)
}
