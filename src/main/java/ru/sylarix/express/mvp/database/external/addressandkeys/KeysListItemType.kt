package ru.sylarix.express.mvp.database.external.addressandkeys

// Every row shares the same (null) content type.
internal class KeysListItemType(
    private val items: List<KeyUi>
) : (Int) -> Any? {
    /**
     * items[index] still throws for an out-of-range index, even though its value is dropped.
     */
    override fun invoke(index: Int): Any? {
        return items[index]
            .let { null }
    }
}
