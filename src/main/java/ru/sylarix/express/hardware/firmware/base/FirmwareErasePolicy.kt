/*
 * Constants: an erase attempt count and two millisecond delays.
 */
package ru.sylarix.express.hardware.firmware.base

object FirmwareErasePolicy {
    const val ERASE_ATTEMPTS = 3
    const val DELAY_BETWEEN_ERASES_MS = 500L
    const val DELAY_AFTER_ERASE_MS = 100L
}
