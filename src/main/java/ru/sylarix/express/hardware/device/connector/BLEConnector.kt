/*
 * Describes a BLE link by uid and mutable state, with a writable packet length starting at 23 and
 * the BLE_DEVICE transport code.
 */
package ru.sylarix.express.hardware.device.connector

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

class BLEConnector(
	override val uid: String,
	override var connectionState: Int
) : IConnector {
	private var _packetLength = 23
	override var packetLength: Int
		get() = _packetLength
		set(value) { _packetLength = value }

	init {
		packetLength = 23
	}

	override val connectionTransport: Int = ICompatibleDevice.BLE_DEVICE
}
