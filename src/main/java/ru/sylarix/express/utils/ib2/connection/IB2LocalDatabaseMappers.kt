/*
 * Groups the opened database's info with its keys and addresses mappers, so they can be obtained
 * together in one result.
 */
package ru.sylarix.express.utils.ib2.connection

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo

interface IB2LocalDatabaseMappers {
    val database: IB2LocalDatabaseInfo
    val keysMapper: KeysMapper
    val addressesMapper: AddressesMapper
}
