/*
 * Turns a cipher request into a flow of progress events and a finished event.
 */
package ru.sylarix.express.utils.ib2.cipher

import kotlinx.coroutines.flow.Flow

interface IB2LocalDatabaseCipher {
    fun transform(request: IB2LocalDatabaseCipherRequest): Flow<IB2LocalDatabaseCipherEvent>
}
