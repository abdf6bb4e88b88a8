package ru.sylarix.express.hardware.kco.base.operation.usb

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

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
            // A single collection runs until the filter accepts a value; values the filter rejects
            // are discarded.
            val `in` = notificationFlow.mapNotNull { received ->
                // Read for every value, so a replaced filter applies to the next value. A null filter
                // accepts anything, even empty arrays.
                val currentFilter = notificationFilter
                if (currentFilter != null) filter(received, currentFilter) else received
            }.first()
            if (`in` != null) {
                out = `in`
            }
        } while (out == null)

        // Fails if the operation was already marked as stopped
        return requireNotNull(out.takeIf { expectStopped.getAndSet(false) })
    }
}
