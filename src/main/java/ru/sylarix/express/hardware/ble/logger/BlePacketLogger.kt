/*
 * Routes info-level BLE log lines by their text. A whole-message regex match turns notification,
 * read and write lines into compact packet lines, each sent to its own dedicated logger. RSSI
 * updates stronger than the threshold are dropped, and every other info message goes unchanged to
 * the delegate. Debug, error and warning messages skip parsing and go straight to the delegate,
 * while enable and level settings are fanned out to all four loggers.
 */
package ru.sylarix.express.hardware.ble.logger

import net.talsaren.kab.utility.ILogger

class BlePacketLogger(
    private val delegate: ILogger,
    private val notificationLogger: ILogger,
    private val readLogger: ILogger,
    private val writeLogger: ILogger
) : ILogger {

    /**
     * The patterns are used with matchEntire, so a message must match from its first to its last
     * character; the leading group in NOTIFICATION and READ_OR_WRITE captures everything before "
     * @ ", timestamp and tag included.
     */
    private companion object {
        /**
         * Dash-separated hex byte pairs; the whole group is optional, so a line ending in ": "
         * still matches with an empty packet.
         */
        @Deprecated("Deprecated due to {@link TrafficAnalyser} usage")
        const val HEX_PACKET = "((?:[0-9A-Fa-f]{2}(?:-[0-9A-Fa-f]{2})*)?)"

        /**
         * Compared with a strict greater-than, so an update of -40 is dropped while -80 or -85 is
         * logged.
         */
        @Deprecated("Deprecated due to {@link TrafficAnalyser} usage")
        const val RSSI_LOG_THRESHOLD = -80

        // 09-28 05:16:07.273 (00[0-3]...) [net.talsaren.kab.AbstractBleConnection]: DEVICE_TAG @ AA:BB:CC:DD:EE:FF RSSI update -40
        val RSSI_UPDATE = """.+ @ \S+ RSSI update (-?\d+)""".toRegex()
        // 09-28 05:16:07.273 (00[0-3]...) [net.talsaren.kab.AbstractBleConnection]: DEVICE_TAG @ AA:BB:CC:DD:EE:FF received notification from 0000ffff-0000-1000-8000-00805f9b34fb : [00] 07-0d-83-55-7f-f7-b2-00
        val NOTIFICATION = """(.+) @ (\S+) received notification from (\S+) : \[\d+\] $HEX_PACKET""".toRegex()
        // 09-28 05:16:07.273 (00[0-3]...) [net.talsaren.kab.AbstractBleConnection]: DEVICE_TAG @ AA:BB:CC:DD:EE:FF Read 0000ffff-0000-1000-8000-00805f9b34fb: 00-00-01
        // 09-28 05:16:07.273 (00[0-3]...) [net.talsaren.kab.AbstractBleConnection]: DEVICE_TAG @ AA:BB:CC:DD:EE:FF Write 0000ffff-0000-1000-8000-00805f9b34fb: 00-00-01
        val READ_OR_WRITE = """(.+) @ (\S+) (Read|Write) (\S+): $HEX_PACKET""".toRegex()
    }

    /**
     * setEnabled and setLogLevel apply each setting to these four in turn; nothing here filters
     * per logger.
     */
    private val loggers: List<ILogger> = listOf(delegate, notificationLogger, readLogger, writeLogger)

    override fun setEnabled(isEnabled: Boolean) {
        loggers.forEach { it.setEnabled(isEnabled) }
    }

    override fun setLogLevel(level: Int) {
        loggers.forEach { it.setLogLevel(level) }
    }

    override fun i(message: String) {
        // A null result means the message is dropped silently; otherwise the returned logger gets
        // the possibly rewritten text.
        val (targetLogger, updatedMessage) = prepareMessage(message) ?: return
        targetLogger.i(updatedMessage)
    }

    override fun i(message: String, tr: Throwable?) {
        val (targetLogger, updatedMessage) = prepareMessage(message) ?: return
        targetLogger.i(updatedMessage, tr)
    }

    /**
     * Tries to parse read/write/notification packets from the message.
     * Adds direction to the message.
     *
     * @return the logger to print packet to and updated packet message,
     * @return null - if the log should be ignored.
     */
    private fun prepareMessage(message: String) : Pair<ILogger, String>? {
        // An RSSI line that passes the threshold, or whose number does not fit an Int, is not
        // returned here; it matches neither later pattern and reaches the delegate unchanged.
        RSSI_UPDATE.matchEntire(message)?.let { match ->
            val rssi = match.groupValues[1].toIntOrNull()
            // No need to log a lot of RSSI updates when close to peer device
            if (rssi != null && rssi > RSSI_LOG_THRESHOLD) {
                return null
            }
        }
        // Destructuring takes groups 1 to 4 in pattern order, so reordering groups in NOTIFICATION
        // changes which field lands where.
        NOTIFICATION.matchEntire(message)?.destructured
            ?.let { (deviceName, deviceId, characteristic, packet) ->
                return notificationLogger to packetMessage(
                    "\u2193 N", deviceName, deviceId, characteristic, packet
                )
            }
        READ_OR_WRITE.matchEntire(message)?.destructured
            ?.let { (deviceName, deviceId, operation, characteristic, packet) ->
                val type = if (operation == "Read") "\u2193 R" else "\u2191 W" // R(ead) 8595 or W(rite) 8593
                // The pattern allows only Read or Write, so the else branches always mean Write.
                val logger = if (operation == "Read") readLogger else writeLogger
                return logger to packetMessage(type, deviceName, deviceId, characteristic, packet)
            }
        return delegate to message
    }

    /**
     * The bracketed count is derived from the dashed text, since each byte takes three characters
     * except the last: "07-0d-83" (8 chars) gives (8+1)/3 = 3, printed "003". An empty packet
     * gives "000", and counts above 999 print in full because padStart never truncates.
     */
    private fun packetMessage(
        direction: String,
        deviceName: String,
        deviceId: String,
        characteristic: String,
        packet: String
    ): String =
        "$direction $deviceName [${((packet.length + 1) / 3).toString().padStart(3, '0')}]:" +
                " $packet ($characteristic @ $deviceId)"

    /**
     * Only i() goes through packet parsing; the other levels bypass it.
     */
    override fun d(message: String) {
        delegate.d(message)
    }

    override fun d(message: String, tr: Throwable?) {
        delegate.d(message, tr)
    }

    override fun e(message: String) {
        delegate.e(message)
    }

    override fun e(message: String, tr: Throwable?) {
        delegate.e(message, tr)
    }

    override fun w(message: String) {
        delegate.w(message)
    }

    override fun w(message: String, tr: Throwable?) {
        delegate.w(message, tr)
    }
}
