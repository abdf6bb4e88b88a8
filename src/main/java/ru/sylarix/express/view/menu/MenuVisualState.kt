package ru.sylarix.express.view.menu

/**
 * Presentation state of the menu container.
 */
enum class MenuVisualState {
    /**
     * RAIL shows only Primary and Switch items; EXPANDED shows every item.
     */
    HIDDEN,
    RAIL,
    EXPANDED
}
