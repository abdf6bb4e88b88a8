/*
 * Declares suspending MIFARE Plus operations on an IDeviceInterface. They request a security-level
 * mode and wait for its event, send level keys, wait for read or write mode, fetch and send
 * per-sector key pairs, and wait for a write outcome. Waits have default timeouts: 30 seconds for
 * the security-level event and the write status, 4 seconds for read mode and 3 seconds for write
 * mode. bigDataSelector extends gen3Protocol's big-data selector with the error prefixes defined
 * below.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus

import java.util.concurrent.TimeUnit

import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.MFPlusSLEvent
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

interface MifarePlusProtocol {

    val gen3Protocol: IGen3Protocol

    suspend fun initSLMode(device: IDeviceInterface, slMode: MFPlusSLMode)

    suspend fun waitInitSLModeEvent(
        device: IDeviceInterface,
        timeoutMS: Long = TimeUnit.SECONDS.toMillis(30)
    ): MFPlusSLEvent

    suspend fun sendSLKey(device: IDeviceInterface, key: ByteArray, keyType: MFPlusSLKeys): Boolean

    suspend fun waitMifareReadMode(
        device: IDeviceInterface,
        timeoutMS: Long = TimeUnit.SECONDS.toMillis(4L)
    ): ByteArray

    suspend fun waitMifareWriteMode(
        device: IDeviceInterface,
        deviceKey: Int?,
        timeoutMS: Long = TimeUnit.SECONDS.toMillis(3L)
    ): ByteArray

    suspend fun getMifarePlusCryptoKeys(
        device: IDeviceInterface,
        forReading: Boolean,
        defaultSector: Int
    ): MifarePlusSectorCryptoKeyPair?

    suspend fun sendMifarePlusKeysPair(
        device: IDeviceInterface,
        pair: MifarePlusSectorCryptoKeyPair,
        forReading: Boolean,
        toggleMode: Boolean
    ): Boolean

    suspend fun waitForWriteStatus(
        device: IDeviceInterface,
        skipModeEvent: Boolean = true,
        timeoutMS: Long = TimeUnit.SECONDS.toMillis(30L)
    ): MFPlusWriteStatus

    // Error answers are always accepted; anything else goes to the base selector.
    suspend fun bigDataSelector(): (data: ByteArray) -> Boolean {
        return {
            // The base selector is fetched again each time the returned predicate runs, not once
            // when bigDataSelector is called.
            val selector = gen3Protocol.readBigDataSelector()
            it.startsWith(MFPLUS_START_INVALID_KEY) ||
                    it.startsWith(MFPLUS_START_ACCESS_DENIED) ||
                    it.startsWith(MFPLUS_START_ERROR) ||
                    selector(it)
        }
    }

    companion object {
        /**
         * All five prefixes share their first four bytes and differ only in the last one. Because
         * they are tested with startsWith, longer answers still match. Only the invalid-key,
         * access-denied and error prefixes are checked by bigDataSelector.
         */
        val MFPLUS_START_INVALID_KEY = byteArrayOf(0xCC.toByte(), 0x0F, 0x00, 0x02, 0x03)
        val MFPLUS_START_ACCESS_DENIED = byteArrayOf(0xCC.toByte(), 0x0F, 0x00, 0x02, 0x04)

        val MFPLUS_START_WRITE_OK = byteArrayOf(0xCC.toByte(), 0x0F, 0x00, 0x02, 0x05)
        val MFPLUS_START_WRITE_FAIL = byteArrayOf(0xCC.toByte(), 0x0F, 0x00, 0x02, 0x06)

        val MFPLUS_START_ERROR = byteArrayOf(0xCC.toByte(), 0x0F, 0x00, 0x02, 0x07)
    }
}
