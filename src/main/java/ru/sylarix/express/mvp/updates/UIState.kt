/*
 * Holds one immutable snapshot of everything the screen shows, with nested data classes grouping
 * each section's fields. Being data classes, snapshots compare by value and a new one can be made
 * with copy.
 */
package ru.sylarix.express.mvp.updates

/**
 * Only localExpress is non-nullable, so a snapshot always describes the local side, while every
 * other section may be null.
 */
data class UIState(
    val error: Error?,
    val deviceConnectionNotice: DeviceConnectionNotice?,
    val localExpress: LocalExpress,
    val remoteExpress: RemoteExpress?,
    val appProcess: AppProcess?,
    val currentDevice: Device?,
    val remoteDevice: RemoteDevice?,
    val deviceProcess: DeviceProcess?
) {
    data class Error(
        val warning: Boolean,
        val title: String,
        val message: String,
        val reloadOnClick: Boolean
    )

    data class DeviceConnectionNotice(
        val title: String,
        val message: String
    )

    data class LocalExpress(
        val expressVersion: String,
        val expressType: String,
        val expressBuildNumber: Int
    )

    data class RemoteExpress(
        val expressVersion: String,
        val expressBuildNumber: Int,
        val expressChangeLog: String?,
        val expressLocation: String?
    )

    data class AppProcess(
        val title: String,
        val message: String
    )

    /**
     * Unlike RemoteDevice, dfuName here is nullable.
     */
    data class Device(
        val name: String,
        val dfuName: String?,
        val id: String,
        val type: DeviceType,
        val versionFloat: Float?,
        val isConnected: Boolean,
        val inBootloaderMode: Boolean
    )

    enum class DeviceType {
        USB, BLE, WIFI
    }

    /**
     * dfuName is required here, while version and both locations may be null.
     */
    data class RemoteDevice(
        val dfuName: String,
        val versionFloat: Float?,
        val changeLogLocation: String?,
        val firmwareLocation: String?
    )

    /**
     * Holds its own Device value, separate from currentDevice.
     */
    data class DeviceProcess(
        val title: String,
        val message: String,
        val device: Device
    )
}
