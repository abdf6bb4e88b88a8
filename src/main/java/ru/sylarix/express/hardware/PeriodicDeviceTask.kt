package ru.sylarix.express.hardware

/**
 * Work a connected device repeats while it stays connected: first after [initialDelayMs], then
 * [periodMs] after the end of each run.
 */
interface PeriodicDeviceTask {

    fun initialDelayMs(): Long

    fun periodMs(): Long

    suspend fun run()
}
