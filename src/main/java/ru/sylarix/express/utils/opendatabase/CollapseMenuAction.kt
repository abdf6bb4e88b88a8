/*
 * Closes a dropdown menu by writing false into the expanded state it shares with the caller.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.runtime.MutableState

internal class CollapseMenuAction(
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
