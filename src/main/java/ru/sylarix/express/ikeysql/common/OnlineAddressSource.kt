/*
 * Locates an address in an online database; identity is the same for every address in one
 * account's database.
 */
package ru.sylarix.express.ikeysql.common

import java.util.UUID
import ru.sylarix.express.keysource.abs.KeyAccess

data class OnlineAddressSource(
    val accountId: UUID,
    val databaseId: Long,
    val addressLocalId: Long,
    val access: KeyAccess,
) {
    val identity: String
        get() = "online-db:$accountId:$databaseId"
}
