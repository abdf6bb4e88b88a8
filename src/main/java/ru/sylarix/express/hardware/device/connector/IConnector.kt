/*
 * Connection data shared by the BLE and USB connectors: identity, state, packet size and transport
 * code.
 */
package ru.sylarix.express.hardware.device.connector

interface IConnector {
	val uid: String
	var connectionState: Int
	var packetLength: Int
	val connectionTransport: Int
}
