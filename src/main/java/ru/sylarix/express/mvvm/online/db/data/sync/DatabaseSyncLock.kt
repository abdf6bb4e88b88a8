/*
 * Serializes work per database id with a coroutine mutex and keeps a per-id generation counter.
 * Both live in one slot per id, created on first use and never removed.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * Для каждой базы хранит отдельный mutex и счетчик генерации.
 * [invalidate] увеличивает генерацию, [generation] возвращает текущее значение.
 */
@OnlineDbScope
class DatabaseSyncLock @Inject constructor() {
    private val slots = ConcurrentHashMap<Long, Slot>()

    suspend fun <T> withLock(databaseId: Long, block: suspend () -> T): T {
        val mutex = slot(databaseId).mutex
        // The return inside the lambda exits withLock directly, which works because Mutex.withLock
        // is inline. The lock is released even if block throws.
        mutex.withLock { return block() }
    }

    fun generation(databaseId: Long): Long = slot(databaseId).generation.get()

    /**
     * Returns the new value. A fresh slot starts at 0, so the first call for an id gives 1.
     */
    fun invalidate(databaseId: Long): Long = slot(databaseId).generation.incrementAndGet()

    /**
     * On a ConcurrentHashMap, getOrPut keeps whichever slot was stored first, so racing callers
     * share one mutex.
     */
    private fun slot(databaseId: Long) = slots.getOrPut(databaseId) { Slot() }

    private class Slot {
        val mutex = Mutex()
        val generation = AtomicLong()
    }
}
