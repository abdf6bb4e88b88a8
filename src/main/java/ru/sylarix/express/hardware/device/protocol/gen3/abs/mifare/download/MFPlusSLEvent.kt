package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download

/**
 * Answer of the device after switching a MIFARE Plus tag to a security level.
 */
sealed class MFPlusSLEvent(val response: ByteArray) {
    class Success(response: ByteArray) : MFPlusSLEvent(response)
    class AlreadyInSL1(response: ByteArray) : MFPlusSLEvent(response)
    class AlreadyInSL3(response: ByteArray) : MFPlusSLEvent(response)
    class WriteError(response: ByteArray) : MFPlusSLEvent(response)
    class UnexpectedResponse(response: ByteArray) : MFPlusSLEvent(response)
}
