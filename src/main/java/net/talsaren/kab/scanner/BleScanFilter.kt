package net.talsaren.kab.scanner

import android.bluetooth.le.ScanFilter
import android.os.ParcelUuid
import java.util.UUID

/**
 * Which advertisements the scanner reports: by device name, address or advertised service.
 * A null field matches anything.
 */
data class BleScanFilter(
    val deviceName: String? = null,
    val deviceAddress: String? = null,
    val serviceUuid: UUID? = null
) {
    fun toScanFilter(): ScanFilter = ScanFilter.Builder().apply {
        deviceName?.let { setDeviceName(it) }
        deviceAddress?.let { setDeviceAddress(it) }
        serviceUuid?.let { setServiceUuid(ParcelUuid(it)) }
    }.build()
}
