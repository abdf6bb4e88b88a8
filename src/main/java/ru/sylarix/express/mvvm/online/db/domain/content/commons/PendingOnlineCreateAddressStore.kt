package ru.sylarix.express.mvvm.online.db.domain.content.commons

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * One-shot, process-wide handoff of a pending "create address" request (database id + key).
 *
 * [signals] is a replay-less hot "poke": an already-collecting consumer is notified when a new
 * request is queued, while a consumer that starts later reads [peek]/[consume] directly.
 * A replay-0 SharedFlow avoids re-delivering a stale signal to a later subscriber.
 */
@Singleton
class PendingOnlineCreateAddressStore @Inject constructor() {

    data class Request(
        val databaseId: Long,
        val key: KeysModel,
    )

    // Replay-less with one extra buffer slot so tryEmit can succeed without suspending.
    private val _signals = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val signals: SharedFlow<Unit> = _signals.asSharedFlow()

    private var pending: Request? = null

    /**
     * Overwrites any unconsumed request, so only the latest one survives. If `tryEmit` drops the
     * signal, `pending` still holds the request for [peek]/[consume].
     */
    fun set(databaseId: Long, key: KeysModel) {
        pending = Request(databaseId, key)
        _signals.tryEmit(Unit)
    }

    fun peek(): Request? = pending

    /**
     * The first call returns the request and clears it, so a second call returns null. [peek]
     * leaves it in place.
     */
    fun consume(): Request? = pending.also { pending = null }
}
