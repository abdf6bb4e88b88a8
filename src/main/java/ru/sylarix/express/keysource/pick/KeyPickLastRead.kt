/*
 * Carries the type name and readable text of the last received key.
 */
package ru.sylarix.express.keysource.pick

data class KeyPickLastRead(
    val typeName: String,
    val keyText: String
)
