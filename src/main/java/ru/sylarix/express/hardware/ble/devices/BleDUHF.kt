/*
 * Drives a DUHF reader over BLE on top of AbstractBleIkeyDevice. It declares one GATT service with
 * a write characteristic and a notify characteristic. onReady runs its steps in order: an MTU
 * request whose granted size becomes the packet length, a device-info request written to the write
 * characteristic, and one awaited notification that decides between boot mode and a parsed
 * firmware version. In normal mode it then sends a load-dump request. Every failure inside onReady
 * is logged and it still returns true, while connect rejects any device whose className is not
 * this class.
 */
package ru.sylarix.express.hardware.ble.devices

import android.bluetooth.BluetoothDevice
import android.content.Context

import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.TimeUnit

import net.talsaren.kab.OnBleDeviceDisconnected
import net.talsaren.kab.model.ApplicationCharacteristic
import net.talsaren.kab.model.ServiceType
import net.talsaren.kab.result.MTUResult
import net.talsaren.kab.utility.ILogger

import ru.sylarix.express.hardware.ble.AbstractBleIkeyDevice
import ru.sylarix.express.hardware.ble.manager.BLEAbstractMasterManagerAdapter
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.protocol.duhf.DUHFProtocol
import ru.sylarix.express.hardware.kco.base.operation.ble.WaitBleNotificationOperation
import ru.sylarix.express.hardware.logger.IDeviceLogger

class BleDUHF(
    bleManager: BLEAbstractMasterManagerAdapter,
    device: ICompatibleDevice<*>,
    l: ILogger,
    val deviceViewModel: CompatibleDeviceViewModel,
    onBleDeviceDisconnected: OnBleDeviceDisconnected?,
    deviceLogger: IDeviceLogger?
) : AbstractBleIkeyDevice(
    bleManager,
    device,
    2000L,
    null,
    true,
    l,
    onBleDeviceDisconnected,
    deviceLogger
) {

    override fun bleDeviceName() = DEVICE_NAME

    override val applicationCharacteristics: List<ApplicationCharacteristic> =
        mutableListOf(
            DUHF_WRITE_TARGET,
            DUHF_NOTIFY_TARGET
        )

    override suspend fun onReady(): Boolean {
        l?.d("Device ${device.name}@${device.uid} connected!")
        // When asDUHF yields null, setup is skipped entirely and the device is still reported
        // ready.
        val duhfDevice = CompatibleDevices.asDUHF(device)
            ?: return true
        // trying to set mtu
        try {
            // A failed or throwing MTU request is only logged, and the packet length is left
            // unchanged.
            val mtu = gattFacade().requestMTU(RECOMMENDED_MTU, 2L, TimeUnit.SECONDS)
            if (mtu is MTUResult.MTUSuccess) {
                duhfDevice.applyPacketLength(mtu.mtu)
                l?.i("MTU set to ${mtu.mtu}")
            } else {
                l?.e("Failed to set MTU")
            }
        } catch (e: Throwable) {
            l?.e("Failed to set MTU", e)
        }
        return try {
            gattFacade().write(DUHF_WRITE_TARGET.asTarget(), DUHFProtocol.DEVICE_NFO_REQUEST, 2L, TimeUnit.SECONDS)
            // Waits for the single notification that answers the info request just written, and a
            // timeout here falls through to the outer catch.
            val byteReply = WaitBleNotificationOperation(notificationChannel()).run(2L, TimeUnit.SECONDS)
            // A reply whose sixth byte is 0xA5 means boot mode, and this branch returns before the
            // load-dump request is sent.
            if (byteReply.size >= 6 && byteReply[5] == 0xA5.toByte()) {
                duhfDevice.applyBootMode(true)
                deviceViewModel.update(duhfDevice)
                return true
            } else {
                duhfDevice.applyBootMode(false)
                // let's report version
                if (byteReply.size >= 9) {
                    // Bytes 5 to 8 are read as ASCII digits, each reduced by 0x30, so the bytes
                    // '0','1','2','3' give the string "01.23".
                    val version = byteReply.copyOfRange(5, 9).let { bArr ->
                        when(bArr.size) {
                            4 -> "${bArr[0] - 0x30}${bArr[1] - 0x30}.${bArr[2] - 0x30}${bArr[3] - 0x30}"
                            else -> "Undefined"
                        }
                    }
                    // BigDecimal normalises the text, for example "01.23" becomes 1.23; text that
                    // is not numeric throws and is caught below.
                    val fwVersion = BigDecimal(version).setScale(2)
                    duhfDevice.applyFirmwareVersion("$fwVersion")
                    deviceViewModel.update(duhfDevice)
                }
            }
            // Only reached outside boot mode, after any firmware version has been applied.
            gattFacade().write(DUHF_WRITE_TARGET.asTarget(), DUHFProtocol.DEVICE_LOAD_DUMP_REQUEST, 2L, TimeUnit.SECONDS)
            true
        } catch (t: Throwable) {
            l?.e("DUHF: on ready error", t)
            // Errors never make onReady report failure.
            true
        }
    }

    override fun connect(device: ICompatibleDevice<*>, remoteDevice: BluetoothDevice, context: Context) {
        // The stored className must equal this class's canonical name before the base connect
        // runs.
        if (device.className != javaClass.canonicalName) throw IllegalArgumentException("Something went wrong, trying to connect BleIKEY as ${device.className}")
        super.connect(device, remoteDevice, context)
    }

    companion object {
        /**
         * The size requested from the peer; the value actually applied is whatever the MTU result
         * reports.
         */
        const val RECOMMENDED_MTU = 247
        const val DEVICE_NAME = "DUHF BLE"

        const val DUHF_WRITE_ID = 21793L

        const val DUHF_NOTIFY_ID = 21794L

        private val DEVICE_SERVICE = UUID.fromString("6f41fff0-b5a3-f393-e0a9-e50e24dcca9e")

        private val WRITE_CHARACTERISTIC = UUID.fromString("6f41fff1-b5a3-f393-e0a9-e50e24dcca9e")

        private val NOTIFICATION_CHARACTERISTIC = UUID.fromString("6f41fff2-b5a3-f393-e0a9-e50e24dcca9e")

        val DUHF_WRITE_TARGET = ApplicationCharacteristic(
            DEVICE_SERVICE,
            WRITE_CHARACTERISTIC,
            mutableListOf(ServiceType.WriteNoResponse, ServiceType.Write),
            DUHF_WRITE_ID
        )

        val DUHF_NOTIFY_TARGET = ApplicationCharacteristic(
            DEVICE_SERVICE,
            NOTIFICATION_CHARACTERISTIC,
            mutableListOf(ServiceType.Notify),
            DUHF_NOTIFY_ID
        )
    }
}
