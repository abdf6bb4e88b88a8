/*
 * Turns a two-argument key function into a one-argument one by looking up the item at the given
 * index.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff

private class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<SubWriteOff>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
