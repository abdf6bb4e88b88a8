/*
 * Table of supported USB devices that can be searched by name, by vendor and product id pair, or
 * by UsbDevice; the get forms return a nullable match and the is forms a yes/no answer.
 */
package ru.sylarix.express.hardware.usb.connection

import android.hardware.usb.UsbDevice

interface IUSBSupportedDevices {

    fun getSupportedDevice(name: String): USBSupportedDevice?

    fun getSupportedDevice(vendorId: Int, productId: Int): USBSupportedDevice?

    fun getSupportedDevice(usbDevice: UsbDevice): USBSupportedDevice?

    val supportedDevices: List<USBSupportedDevice>

    fun isDeviceSupported(name: String): Boolean

    fun isDeviceSupported(vendorId: Int, productId: Int): Boolean

    fun isDeviceSupported(usbDevice: UsbDevice): Boolean

}
