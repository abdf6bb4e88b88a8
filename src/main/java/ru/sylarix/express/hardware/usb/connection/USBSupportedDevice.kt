/*
 * Describes a supported USB model by vendor and product ids, plus a display name and class name,
 * and turns a matching UsbDevice into the app's device type. appDeviceFromUSBDevice picks the
 * device class by comparing the receiver with the four known entries in USBSupportedDevices. It
 * then wraps the UsbDevice in a USBConnector that carries a uid and a connection state.
 */
package ru.sylarix.express.hardware.usb.connection

import android.hardware.usb.UsbDevice

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice

data class USBSupportedDevice(
    val vendorId: Int,
    val productId: Int,
    val name: String,
    val className: String
) {

    companion object {
        /**
         * For vendor 1027, product 24577 and device id 1002 this yields "1027:24577:1002".
         */
        private fun getDeviceUid(usbDevice: UsbDevice): String {
            // deviceId tells apart devices that share vendor and product ids
            return "${usbDevice.vendorId}:${usbDevice.productId}:${usbDevice.deviceId}"
        }

        /**
         * Matching uses data class equality, so all four fields must equal a known entry. Any
         * other value throws IllegalArgumentException instead of returning null.
         */
        fun USBSupportedDevice.appDeviceFromUSBDevice(
            usbDevice: UsbDevice,
            state: Int = 17
        ): ICompatibleDevice<*> {
            return when (this) {
                USBSupportedDevices.TMD5R -> {
                    TMD5RCompatibleUsbDevice(USBConnector(
                        usbDevice, uid = getDeviceUid(usbDevice), connectionState = state
                    ))
                }
                USBSupportedDevices.TMD3R -> {
                    TMD3RCompatibleUsbDevice(USBConnector(
                        usbDevice, uid = getDeviceUid(usbDevice), connectionState = state
                    ))
                }
                USBSupportedDevices.TMD5 -> {
                    TMD5CompatibleUsbDevice(USBConnector(
                        usbDevice, uid = getDeviceUid(usbDevice), connectionState = state
                    ))
                }
                USBSupportedDevices.DUHF -> {
                    DUHFCompatibleDevice(USBConnector(
                        usbDevice, uid = getDeviceUid(usbDevice), connectionState = state
                    ))
                }
                else -> {
                    throw IllegalArgumentException("Unsupported USB device: ${usbDevice.deviceName}")
                }
            }
        }
    }
}
