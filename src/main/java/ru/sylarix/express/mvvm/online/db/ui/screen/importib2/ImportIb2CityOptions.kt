/*
 * Pairs an enabled flag with a text, which default to false and empty, as the no-argument
 * ImportIb2CityOptions() call relies on.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

data class ImportIb2CityOptions(
    val enabled: Boolean = false,
    val text: String = "",
)
