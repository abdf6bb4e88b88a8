/*
 * Opens a dropdown menu by setting the expanded state it shares with the caller to true.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.runtime.MutableState

internal class ExpandMenuAction(
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = true
    }
}
