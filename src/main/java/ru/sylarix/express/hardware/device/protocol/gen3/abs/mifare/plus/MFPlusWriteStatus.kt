/*
 * Models the result of waitForWriteStatus as one of four cases, each holding the device's answer
 * as raw bytes.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus

sealed interface MFPlusWriteStatus {
    val bytes: ByteArray

    class Success(override val bytes: ByteArray) : MFPlusWriteStatus

    class WriteError(override val bytes: ByteArray) : MFPlusWriteStatus

    class WrongKey(override val bytes: ByteArray) : MFPlusWriteStatus

    class UnexpectedAnswer(override val bytes: ByteArray) : MFPlusWriteStatus
}
