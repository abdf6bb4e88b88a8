package ru.sylarix.express.utils

import java.time.Duration
import java.util.concurrent.atomic.AtomicLong

/**
 * A simple latch implementation.
 *
 * Starts with length [Duration] and updated with [updateLatch].
 * Filters constant invocations by blocking them.
 */
class TimeLatch(
    private val latchDuration: Duration = Duration.ofMillis(1000),
    initialTimestamp: Long? = null
) {

    /**
     * With no initial timestamp the start is 0, so the latch is unlocked until the first update.
     */
    private val latchUpdate: AtomicLong = AtomicLong(initialTimestamp ?: 0)

    @Synchronized
    /**
     * Update timestamp for the latch. Resets latch timer.
     */
    fun updateLatch(timestamp: Long = System.currentTimeMillis()) {
        latchUpdate.set(timestamp)
    }

    /**
     * Is latch locked for further calculation loops.
     */
    @Synchronized
    fun isLocked(): Boolean {
        // Locked while now is before last update plus duration, e.g. an update at 5000 with 1000
        // ms stays locked until 6000.
        val timestampOverlap = latchUpdate.get() + latchDuration.toMillis()
        return timestampOverlap > System.currentTimeMillis()
    }

}
