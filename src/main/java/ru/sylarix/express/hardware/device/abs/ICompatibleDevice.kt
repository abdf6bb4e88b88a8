package ru.sylarix.express.hardware.device.abs

import ru.sylarix.express.hardware.device.connector.IConnector

/**
 * Implementations must use their own type as T, because the apply methods cast this to T
 * unchecked; with a mismatched T the failure shows up where the result is used.
 */
interface ICompatibleDevice<out T : ICompatibleDevice<T>> {

	companion object {
		//Device states
		const val DEVICE_STATE_CONNECTING_STARTED = 1
		const val DEVICE_STATE_CONNECTING = 2
		const val DEVICE_STATE_DEVICE_CONNECTED = 3
		const val DEVICE_STATE_DISCONNECTING = 4
		const val DEVICE_STATE_DISCONNECTED = 5
		const val DEVICE_STATE_LINK_LOSS_OCCURRED = 6
		/**
		 * DEVICE_STATE_DEVICE_READY, BLE_DEVICE_STATE_BONDED and USB_DEVICE_ATTACHED are in
		 * neither set below, so both state checks return false for them.
		 */
		const val DEVICE_STATE_DEVICE_READY = 9

		const val BLE_DEVICE_STATE_SERVICES_DISCOVERY = 7
		const val BLE_DEVICE_STATE_SERVICES_DISCOVERED = 8

		const val BLE_DEVICE_STATE_BONDING_REQUIRED = 10
		const val BLE_DEVICE_STATE_BONDED = 11
		const val BLE_DEVICE_STATE_BONDING_FAILED = 12
		const val DEVICE_STATE_MANAGER_ERROR = 13
		const val DEVICE_STATE_MANAGER_DEVICE_NOT_SUPPORTED = 14

		private const val USB_DEVICE_WAITING_USB_PERMISSIONS = 16
		const val USB_DEVICE_ATTACHED = 17

		// Connection mode
		const val BLE_DEVICE = 1
		/**
		 * Connection mode values overlap the state numbers (1 is also
		 * DEVICE_STATE_CONNECTING_STARTED), so compare them only with connectionTransport.
		 */
		const val WIFI_DEVICE = 2
		const val USB_DEVICE = 3

		//Endpoint connection state
		private val connectionEndpoints = intArrayOf(
			DEVICE_STATE_DISCONNECTED,
			DEVICE_STATE_LINK_LOSS_OCCURRED,
			BLE_DEVICE_STATE_BONDING_REQUIRED,
			BLE_DEVICE_STATE_BONDING_FAILED,
			DEVICE_STATE_MANAGER_DEVICE_NOT_SUPPORTED,
			DEVICE_STATE_MANAGER_ERROR
		)
		//Connecting state
		private val connectingStates = intArrayOf(
			DEVICE_STATE_CONNECTING_STARTED,
			DEVICE_STATE_CONNECTING,
			DEVICE_STATE_DEVICE_CONNECTED,
			BLE_DEVICE_STATE_SERVICES_DISCOVERY,
			BLE_DEVICE_STATE_SERVICES_DISCOVERED,
			USB_DEVICE_WAITING_USB_PERMISSIONS
		)
	}

	val className : String
	val name: String
	val uid: String
	val firmwareId : Byte
	var bootMode: Boolean
	var connectionState: Int
	var firmwareVersion: String?
	val minSupportedVersionFloat: Float?
	var packetLenght: Int
	val connector: IConnector
	val connectionTransport: Int

	fun applyBootMode(inBootMode: Boolean) : T {
		bootMode = inBootMode
		return this as T
	}

	fun applyConnectionState(connectionState: Int) : T {
		this.connectionState = connectionState
		return this as T
	}

	fun applyFirmwareVersion(version: String?): T {
		firmwareVersion = version
		return this as T
	}

	fun applyPacketLength(packetLength: Int) : T {
		packetLenght = packetLength
		return this as T
	}

	/**
	 * @return true if the connection state is an endpoint (disconnected,
	 * link loss occurred, bonding required, bonding failed, device not supported, manager error)
	 */
	fun connectionEndpoint(): Boolean {
		return connectionEndpoints.contains(connectionState)
	}

	/**
	 * @return true if the connection state is one of the connecting states (connecting started,
	 * connecting, connected, services discovery, services discovered, waiting for USB permissions)
	 */
	fun deviceIsConnecting(): Boolean {
		return connectingStates.contains(connectionState)
	}

	/**
	 * Check obsolete protocol version
	 * */
	fun deviceIsObsolete(): Boolean {
		// False when the version is null, is not a number, or no minimum is set; for example "1.2"
		// against a minimum of 1.5 gives true.
		return firmwareVersion?.toFloatOrNull()?.let { version ->
			minSupportedVersionFloat?.let { return version < it }
		} ?: false
	}

	/**
	 * @return
	 * - true if the device is connected
	 * - false otherwise
	 */
	fun isConnected(): Boolean {
		// Only the ready state counts; DEVICE_STATE_DEVICE_CONNECTED (3) still returns false.
		return connectionState == DEVICE_STATE_DEVICE_READY
	}

	/**
	 * [isConnected] for the callers that read it as a property.
	 */
	val isConnected: Boolean
		@Suppress("INAPPLICABLE_JVM_NAME") @JvmName("isConnectedProperty") get() = isConnected()

	fun copy() : T
}
