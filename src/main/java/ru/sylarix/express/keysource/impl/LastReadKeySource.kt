package ru.sylarix.express.keysource.impl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySource
import ru.sylarix.express.keysource.abs.KeySourceRef

/**
 * Backs [KeySourceRef.LastRead]: the most recently received key, held in [LastReceivedKey]'s
 * `lastTransmittedKeyLiveData`. Reads return a clone of it; writes replace it.
 */
class LastReadKeySource(
    override val ref: KeySourceRef.LastRead,
    override val access: KeyAccess,
    private val lastReceivedKey: LastReceivedKey,
    private val messages: KeySourceMessages,
) : KeySource {

    /**
     * Returns a clone, so callers can edit the result without touching the cached key; null when
     * no key has been received yet.
     */
    override suspend fun read(): KeysModel? = withContext(Dispatchers.Main.immediate) {
        lastReceivedKey.lastTransmittedKeyLiveData.value?.keysModel?.clone()
    }

    /**
     * This source has no label to show.
     */
    override suspend fun describe(): String? = null

    override suspend fun create(key: KeysModel): KeySourceRef {
        // Create and update both overwrite the same single slot and return the same ref; only the
        // required access differs.
        messages.requireAccess(access, KeyAccess.READ_CREATE)
        replace(key)
        return ref
    }

    override suspend fun update(key: KeysModel): KeySourceRef {
        messages.requireAccess(access, KeyAccess.READ_WRITE)
        replace(key)
        return ref
    }

    /**
     * In-place replacement of the in-memory last-read key: overwrite the cached [HWKey] with a
     * fresh clone wrapping [key].
     */
    private suspend fun replace(key: KeysModel) {
        withContext(Dispatchers.Main.immediate) {
            // Stores a clone, so later edits to the caller's key do not reach the cached one.
            lastReceivedKey.value = HWKey.Generic(key.clone())
        }
    }
}
