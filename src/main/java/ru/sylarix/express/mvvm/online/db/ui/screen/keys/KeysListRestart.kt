/*
 * Holds every argument of one keys-list composition so that it can be run again. Invoking it with
 * a Composer and an int passes all stored values, including the three flag ints, unchanged to
 * keysListRestart.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer

// Restart lambda that recomposes the keys list with the captured arguments.
class KeysListRestart(
    val keys: List<KeyUi>,
    val title: String,
    val header: KeyAddressHeaderUi,
    val busy: Boolean,
    val listState: LazyListState,
    val onChange: (Any?) -> Unit,
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val actions: KeyRowActions,
    val onMove: (Any?, Any?) -> Unit,
    val onDragStopped: () -> Unit,
    val readOnly: Boolean,
    val changedFlags: Int,
    val changedFlags1: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Any?> {
    /**
     * The int parameter is passed as the last argument, and whatever keysListRestart returns is
     * returned unchanged.
     */
    override fun invoke(composer: Composer, force: Int): Any? {
        return keysListRestart(keys, title, header, busy, listState, onChange, onPrimaryAction, onSecondaryAction, actions, onMove, onDragStopped, readOnly, changedFlags, changedFlags1, defaultFlags, composer, force)
    }
}
