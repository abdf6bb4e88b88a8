package ru.sylarix.express.mvp.database.external.street

/**
 * UI model for a street list item.
 * Holds the database [id] and human-readable [name].
 * [header] is the uppercase initial letter used as the section header.
 */
data class StreetUi(
    val id: Long,
    val name: String,
) {
    /**
     * An empty name yields "?", so the header is never empty. For example, "ангарская" gives "А".
     */
    val header: String get() = name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
}
