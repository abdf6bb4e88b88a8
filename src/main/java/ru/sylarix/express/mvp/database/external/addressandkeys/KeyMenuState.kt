/*
 * Holds six Boolean flags in a data class, which gives value equality and copy() for changing one
 * flag.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

data class KeyMenuState(
    val emulateShown: Boolean,
    val ultralightShown: Boolean,
    val maxPriorityEnabled: Boolean,
    val dumpShown: Boolean,
    val imfCheckShown: Boolean,
    val transformShown: Boolean
)
