/*
 * Declares how the menu width is read, dragged in pixels, settled, animated to a MenuVisualState
 * or cancelled.
 */
package ru.sylarix.express.view.menu

interface MenuAnimator {
    val currentWidthPx: Int
    val currentState: MenuVisualState
    val railWidthPx: Int
    val drawerWidthPx: Int

    fun dragTo(widthPx: Int)

    fun settle(animate: Boolean = true)

    fun animateTo(state: MenuVisualState, animate: Boolean)

    fun cancel()
}
