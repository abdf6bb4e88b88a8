/*
 * Maps a list index to a key that the caller computes from that index and its KeyUi.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

class KeysListItemKey(
    private val key: Function2<Int, KeyUi, Any>,
    private val items: List<KeyUi>,
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any = key(index, items[index])
}
