package ru.sylarix.express.mvvm.online.db.ui.screen.user

/** Maps a lazy list index to the key of the item at that index. */
class UserContentItemKey(internal val key: ((Any) -> Any), internal val items: List<Any>) :
    Function1<Int, Any> {
    /**
     * Throws if index is outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
