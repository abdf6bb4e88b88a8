/*
 * Gives null as the content type for each list index.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

private class NotificationItemTypes<T>(
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
