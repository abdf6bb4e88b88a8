/*
 * Holds received events in arrival order and hands out one current event until applied() clears
 * it. It also records the lowest revision among dropped events. Every method synchronizes on the
 * instance. stop() rejects offers until resumeForRecovery() empties the queue and reopens it.
 */
package ru.sylarix.express.mvvm.online.db.data.sync

import java.util.ArrayDeque
import ru.sylarix.express.mvvm.online.db.data.sync.message.DataUpdatedEvent

/**
 * Очередь полученных событий.
 *
 * [take] возвращает текущее событие, пока оно не отмечено через [applied], поэтому
 * повторный вызов выдает то же событие.
 */
class LiveEventQueue {
    private var current: DataUpdatedEvent? = null
    /**
     * Lowest revision among dropped events. It stays set until confirmDiscard() and still counts
     * in minimumRevision().
     */
    private var discardedMinimum: Long? = null
    private var stopped = false
    private val pending = ArrayDeque<DataUpdatedEvent>()

    @Synchronized
    fun offer(event: DataUpdatedEvent): Boolean {
        if (stopped) return false
        pending.addLast(event)
        return true
    }

    @Synchronized
    fun take(): DataUpdatedEvent? {
        if (current == null) current = pending.pollFirst()
        return current
    }

    @Synchronized
    fun applied() {
        current = null
    }

    @Synchronized
    fun discardPending(cursor: Long): DiscardedEvents {
        // Only the first call after confirmDiscard() drops events. Repeat calls reuse the stored
        // minimum, so events offered meanwhile stay queued.
        if (discardedMinimum == null) {
            discardedMinimum = minimumRevision()
            current = null
            pending.clear()
        }
        val minimum = discardedMinimum
        // Minimum 5 with cursor 8 gives true; minimum 8 with cursor 8 gives false.
        return DiscardedEvents(minimum, minimum != null && minimum < cursor)
    }

    @Synchronized
    fun confirmDiscard() {
        discardedMinimum = null
    }

    @Synchronized
    fun hasUnpersistedDiscard(): Boolean = discardedMinimum != null

    @Synchronized
    fun minimumRevision(): Long? = listOfNotNull(
        current?.newRevision,
        pending.minOfOrNull { it.newRevision },
        discardedMinimum
    ).minOrNull()

    @Synchronized
    fun stop() {
        stopped = true
    }

    @Synchronized
    fun resumeForRecovery() {
        // Unlike discardPending, this overwrites discardedMinimum every time, folding in the old
        // value through minimumRevision().
        discardedMinimum = minimumRevision()
        current = null
        pending.clear()
        stopped = false
    }

    data class DiscardedEvents(
        val minimumRevision: Long?,
        val requiresFullSync: Boolean
    )
}
