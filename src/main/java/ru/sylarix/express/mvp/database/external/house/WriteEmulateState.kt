/*
 * Visibility and enabled flags for the write and emulate controls; HIDDEN turns all four off.
 */
package ru.sylarix.express.mvp.database.external.house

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
