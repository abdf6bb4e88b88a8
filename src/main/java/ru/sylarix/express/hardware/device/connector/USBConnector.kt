/*
 * Wraps an Android UsbDevice with a uid and mutable connection state; packet length always reads
 * 64, whatever is assigned, and the transport code is USB_DEVICE.
 */
package ru.sylarix.express.hardware.device.connector

import android.hardware.usb.UsbDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

class USBConnector(
	val usbDevice: UsbDevice,
	override val uid: String,
	override var connectionState: Int
) : IConnector {
	// USB packet length is fixed; assignments are ignored
	override var packetLength: Int
		get() = 64
		set(value) {}
	override val connectionTransport: Int = ICompatibleDevice.USB_DEVICE
}
