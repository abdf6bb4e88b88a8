package ru.sylarix.express.hardware.usb.connection

import android.hardware.usb.UsbDevice

import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice

/**
 * The USB devices the app works with, told apart by vendor and product id (all of them sit behind
 * an FTDI USB-serial bridge of their own product id).
 */
object USBSupportedDevices : IUSBSupportedDevices {

    private const val FTDI_VENDOR_ID = 0x0403

    val TMD5R = USBSupportedDevice(
        FTDI_VENDOR_ID, 0x6001, "TMD5R", requireNotNull(TMD5RCompatibleUsbDevice::class.java.canonicalName)
    )

    val TMD3R = USBSupportedDevice(
        FTDI_VENDOR_ID, 0x6015, "TMD3R", requireNotNull(TMD3RCompatibleUsbDevice::class.java.canonicalName)
    )

    val TMD5 = USBSupportedDevice(
        FTDI_VENDOR_ID, 0x6014, "TMD5", requireNotNull(TMD5CompatibleUsbDevice::class.java.canonicalName)
    )

    val DUHF = USBSupportedDevice(
        FTDI_VENDOR_ID, 0x6010, "DUHF", requireNotNull(DUHFCompatibleDevice::class.java.canonicalName)
    )

    override val supportedDevices: List<USBSupportedDevice> = listOf(TMD5R, TMD3R, TMD5, DUHF)

    override fun getSupportedDevice(name: String): USBSupportedDevice? =
        supportedDevices.firstOrNull { it.name == name }

    override fun getSupportedDevice(vendorId: Int, productId: Int): USBSupportedDevice? =
        supportedDevices.firstOrNull { it.vendorId == vendorId && it.productId == productId }

    override fun getSupportedDevice(usbDevice: UsbDevice): USBSupportedDevice? =
        getSupportedDevice(usbDevice.vendorId, usbDevice.productId)

    override fun isDeviceSupported(name: String): Boolean = getSupportedDevice(name) != null

    override fun isDeviceSupported(vendorId: Int, productId: Int): Boolean =
        getSupportedDevice(vendorId, productId) != null

    override fun isDeviceSupported(usbDevice: UsbDevice): Boolean = getSupportedDevice(usbDevice) != null
}
