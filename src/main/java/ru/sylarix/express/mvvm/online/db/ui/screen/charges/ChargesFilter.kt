/*
 * Holds the charges screen's filter state: a ChargesWindow and the hideZero flag.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

data class ChargesFilter(
    val window: ChargesWindow = ChargesWindow.All,
    val hideZero: Boolean = false,
) {
    /**
     * True when either setting differs from its default.
     */
    fun isActive(): Boolean =
        window != ChargesWindow.All || hideZero
}
