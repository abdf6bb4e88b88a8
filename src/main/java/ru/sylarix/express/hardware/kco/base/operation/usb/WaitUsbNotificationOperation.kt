package ru.sylarix.express.hardware.kco.base.operation.usb

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable

class WaitUsbNotificationOperation constructor(
    private val notificationFlow: Flow<ByteArray>,
    override var notificationFilter: BytesFilter? =
        BytesFilterApplicable.anyFilter()
): NotificationAdapter() {

    /**
     * When time runs out, withTimeout throws rather than returning null; wait itself never yields
     * null.
     */
    override suspend fun run(timeout: Long, timeUnit: TimeUnit): ByteArray =
        withTimeout(timeUnit.toMillis(timeout)) { wait() }

    /**
     * Empty payloads are dropped before the filter sees them.
     */
    private fun filter(`in`: ByteArray, filter: BytesFilter): ByteArray? {
        return if (`in`.isEmpty()) null else filter.filterValue(`in`)
    }
    private suspend fun wait(): ByteArray {
        val expectStopped = AtomicBoolean(true)

        var out: ByteArray? = null
        do {
            // Each pass takes the first value of a new collection; values the filter rejects are
            // discarded.
            val received = notificationFlow.first()
            // Read on every pass, so a replaced filter applies to the next value. A null filter
            // accepts anything, even empty arrays.
            val currentFilter = notificationFilter
            val `in` = if (currentFilter != null) filter(received, currentFilter) else received
            if (`in` != null) {
                out = `in`
            }
        } while (out == null)

        // Fails if the operation was already marked as stopped
        return requireNotNull(out.takeIf { expectStopped.getAndSet(false) })
    }
}
