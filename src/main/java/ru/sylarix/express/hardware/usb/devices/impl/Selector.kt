package ru.sylarix.express.hardware.usb.devices.impl

import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.base.operation.util.BytesFilterApplicable

/**
 * Picks the answer of a USB device among the packets [watchableEvent] receives: the first one
 * that matches, within [timeout] ms.
 */
sealed class Selector(
    private val watchableEvent: NotificationAdapter,
    private val timeout: Long,
) {

    abstract fun matches(packet: ByteArray): Boolean

    suspend fun select(): ByteArray =
        BytesFilterApplicable.withSelector(watchableEvent) { matches(it) }.run(timeout)

    /**
     * A packet equal to [value].
     */
    class Exact(
        watchableEvent: NotificationAdapter,
        private val value: ByteArray,
        timeout: Long = DEFAULT_TIMEOUT_MS,
    ) : Selector(watchableEvent, timeout) {
        override fun matches(packet: ByteArray): Boolean = packet.contentEquals(value)
    }

    /**
     * A packet whose bytes at the places [mask] marks with '1' are those of [value]; the others
     * may be anything.
     */
    class Pattern(
        watchableEvent: NotificationAdapter,
        private val value: ByteArray,
        private val mask: String,
        timeout: Long = DEFAULT_TIMEOUT_MS,
    ) : Selector(watchableEvent, timeout) {
        override fun matches(packet: ByteArray): Boolean =
            packet.size >= mask.length &&
                mask.indices.all { mask[it] != '1' || packet[it] == value[it] }
    }

    companion object {
        const val DEFAULT_TIMEOUT_MS = 3_000L
    }
}
