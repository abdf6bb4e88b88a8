/*
 * Visibility and enablement flags for the Write and Emulate actions; HIDDEN hides and disables
 * both.
 */
package ru.sylarix.express.mvvm.online.db.domain.device

data class WriteEmulateState(
    val writeShown: Boolean,
    val writeEnabled: Boolean,
    val emulateShown: Boolean,
    val emulateEnabled: Boolean
) {
    companion object {
        val HIDDEN = WriteEmulateState(
            writeShown = false,
            writeEnabled = false,
            emulateShown = false,
            emulateEnabled = false
        )
    }
}
