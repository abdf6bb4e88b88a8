/*
 * Display state for one key row: its id, the KeysModel, name and description texts, a search-icon
 * flag and an optional date.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import ru.sylarix.express.ikeysql.external.KeysModel

data class KeyUi(
    val id: Long,
    val model: KeysModel,
    val nameText: String,
    val descriptionText: String,
    val showSearchIcon: Boolean,
    val dateText: String?
)
