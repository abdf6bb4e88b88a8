package net.talsaren.kab.model

/**
 * Stages of a GATT connection, from the first connect call to a device ready for I/O.
 */
sealed class BleConnectionState {
    object Started : BleConnectionState()
    object Connecting : BleConnectionState()
    object Connected : BleConnectionState()
    object ServicesDiscoveryStarted : BleConnectionState()
    object ServicesDiscovered : BleConnectionState()
    object Disconnecting : BleConnectionState()
    object Disconnected : BleConnectionState()
    data class ConnectionReady(val mtu: Int) : BleConnectionState()
    data class UnknownState(val state: Int) : BleConnectionState()
    data class ConnectionStateTimeout(val status: Int) : BleConnectionState()
    data class ConnectionStateError(val status: Int) : BleConnectionState()
    data class ServicesDiscoveryError(val status: Int) : BleConnectionState()
    data class ServicesDiscoveryTimeout(val status: Int) : BleConnectionState()
}
