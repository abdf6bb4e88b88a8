/*
 * Defines the contract for one local database connection. Its state is published both as a
 * StateFlow and as LiveData, and the mappers are read through result wrappers that can carry an
 * error. open, close and clearError are suspending calls, and failOpen's Nothing type means it can
 * only return a Failure.
 */
package ru.sylarix.express.utils.ib2.connection

import androidx.lifecycle.LiveData

import java.io.File

import kotlinx.coroutines.flow.StateFlow

import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo
import ru.sylarix.express.utils.security.database.key.SecuredKey

interface IB2LocalDatabaseManager {
    val state: StateFlow<IB2LocalDatabaseState>
    val liveData: LiveData<IB2LocalDatabaseState>
    val mappers: IB2LocalDatabaseResult<IB2LocalDatabaseMappers>
    val keysMapper: IB2LocalDatabaseResult<KeysMapper>
    val addressesMapper: IB2LocalDatabaseResult<AddressesMapper>

    suspend fun open(file: File, securedKey: SecuredKey? = null): IB2LocalDatabaseResult<IB2LocalDatabaseInfo>
    suspend fun failOpen(error: IB2LocalDatabaseError): IB2LocalDatabaseResult<Nothing>
    suspend fun close(): IB2LocalDatabaseResult<Unit>
    suspend fun clearError()
}
