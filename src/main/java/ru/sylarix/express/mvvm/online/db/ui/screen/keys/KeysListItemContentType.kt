package ru.sylarix.express.mvvm.online.db.ui.screen.keys

class KeysListItemContentType(
    private val items: List<KeyUi>,
) : Function1<Int, Any?> {

    // All items share the same content type.
    override fun invoke(index: Int): Any? {
        items[index]
        // A null content type for every row lets any row's layout be reused for another.
        return null
    }
}
