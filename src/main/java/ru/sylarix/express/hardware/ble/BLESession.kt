package ru.sylarix.express.hardware.ble

import java.util.UUID

/**
 * Identifies one run of the app's BLE work, for telling log records of different runs apart.
 */
class BLESession {

    val id: UUID = UUID.randomUUID()

    val startedAt: Long = System.currentTimeMillis()

    override fun toString(): String = "BLESession($id, started at $startedAt)"
}
