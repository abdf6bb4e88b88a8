/*
 * Maps a lazy-list index to its item key through the supplied key function.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

internal class KeysListItemKey(
    private val key: (index: Int, KeyUi) -> Any,
    private val items: List<KeyUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index,items[index])
    }
}
