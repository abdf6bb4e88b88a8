package ru.sylarix.express.mvp.database.external.house

import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * One house row, its texts already made: id is the list key and the highlight id; keys are the
 * address keys in priority order; matchCount is the number of keys that match the search.
 */
data class HouseUi(
    val id: Long,
    val address: AddressView.LocalDatabase,
    val keys: List<KeysModel>,
    val addressText: String,
    val keysText: String,
    val matchCount: Int,
    val coordinatesSet: Boolean,
    val comment: String?,
    val dateText: String?,
)
