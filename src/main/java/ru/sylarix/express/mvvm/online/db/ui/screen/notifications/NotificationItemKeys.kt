/*
 * Turns a list index into a key by passing the index and its item to key.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

private class NotificationItemKeys<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(it, items[it])
}
