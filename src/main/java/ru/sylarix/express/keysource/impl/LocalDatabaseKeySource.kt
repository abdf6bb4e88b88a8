package ru.sylarix.express.keysource.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySource
import ru.sylarix.express.keysource.abs.KeySourceReadException
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.abs.KeySourceWriteException
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull

/**
 * Backs [KeySourceRef.Local]: the key row stored in the local database. Access-checked:
 *
 *  - [create] — look up the row named by [KeySourceRef.Local.keyId], then insert a clone of
 *    [key] as a new row with that row's `idx` and priority cleared.
 *  - [update] — look up the row named by [KeySourceRef.Local.keyId], then apply [key] as an
 *    update keyed by that row's `id`/`idx`.
 */
class LocalDatabaseKeySource(
    override val ref: KeySourceRef.Local,
    override val access: KeyAccess,
    private val externalDatabase: IB2LocalDatabaseManager,
    private val addressUtil: LocalizedAddressUtil,
    private val messages: KeySourceMessages,
) : KeySource {

    override suspend fun describe(): String? = withContext(Dispatchers.IO) {
        // Any failure or missing record yields no label.
        try {
            // Any missing link (no connection, no key row, no idx, no address row) yields no
            // label.
            val mapper = externalDatabase.mappers.getOrNull() ?: return@withContext null
            val keyModel = mapper.keysMapper.findByIPK(ref.keyId) ?: return@withContext null
            val addressModel = keyModel.idx?.let { mapper.addressesMapper.findByIPK(it) }
                ?: return@withContext null
            // A blank address string is treated as no label.
            addressUtil.buildAddressString(addressModel).takeUnless { it.isBlank() }
        } catch (e: Throwable) {
            null
        }
    }

    override suspend fun read(): KeysModel? = withContext(Dispatchers.IO) {
        // Read throws when the database is not connected, but returns null when the row is
        // missing.
        val mapper = externalDatabase.keysMapper.getOrNull()
            ?: throw KeySourceReadException(
                "Local database not connected", messages.noDatabaseConnection
            )
        try {
            mapper.findByIPK(ref.keyId)
        } catch (e: Throwable) {
            throw messages.readFailed(WHAT, e)
        }
    }

    override suspend fun create(key: KeysModel): KeySourceRef = withContext(Dispatchers.IO) {
        messages.requireAccess(access, KeyAccess.READ_CREATE)
        val mapper = connectedMapperForWrite()
        val parent = mapper.findByIPK(ref.keyId) ?: throw messages.keyMissingOnWrite(WHAT)
        // The id is cleared so the insert assigns a new one. The idx is copied from the parent so
        // the new key uses the same address.
        val newRow = key.clone().apply {
            id = null
            idx = parent.idx
            priority = 0
        }
        val newId = try {
            mapper.insert(newRow)
        } catch (e: Throwable) {
            throw messages.writeFailed(WHAT, e)
        }
        // A negative id is a failed insert even when no exception was thrown.
        if (newId < 0L) throw messages.writeFailed(WHAT)
        // Points at the new row and keeps this source's access.
        KeySourceRef.Local(keyId = newId, access = access)
    }

    override suspend fun update(key: KeysModel): KeySourceRef = withContext(Dispatchers.IO) {
        messages.requireAccess(access, KeyAccess.READ_WRITE)
        val mapper = connectedMapperForWrite()
        val existing = mapper.findByIPK(ref.keyId) ?: throw messages.keyMissingOnWrite(WHAT)
        // The id and idx always come from the stored row, so the caller's key cannot retarget
        // another row or address.
        val updated = key.clone().apply {
            id = existing.id
            idx = existing.idx
        }
        val updatedRows = try {
            mapper.update(updated)
        } catch (e: Throwable) {
            throw messages.writeFailed(WHAT, e)
        }
        // Zero rows updated means the row was not written.
        if (updatedRows <= 0L) throw messages.writeFailed(WHAT)
        ref
    }

    /** Resolve the connected `keys` mapper, or fail the write with a connection error. */
    private fun connectedMapperForWrite(): KeysMapper =
        externalDatabase.keysMapper.getOrNull()
            ?: throw KeySourceWriteException(
                "Local database not connected", messages.noDatabaseConnection
            )

    private companion object {
        const val WHAT = "local key"
    }
}
