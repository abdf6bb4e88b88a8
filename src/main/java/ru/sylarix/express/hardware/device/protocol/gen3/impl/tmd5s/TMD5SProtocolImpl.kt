package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import java.util.concurrent.CancellationException

import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.gen3.abs.DFUProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.UltralightProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.MifareClassicProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusProtocol
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

/**
 * Protocol of a connected TMD-5S, sized to its current BLE packet length.
 */
class TMD5SProtocolImpl(device: TMD5SCompatibleDevice) : ITMD5SProtocol {

    override val packetSize: Int = device.packetLenght

    /**
     * The BLE stack takes three bytes of every packet.
     */
    override val effectiveLength: Int = packetSize - BLE_HEADER_SIZE

    override val tagInfo: TagInfoProtocol = TMD5STagInfoImpl(this)

    override val classic: MifareClassicProtocol = TMD5SMifareClassicProtocolImpl(packetSize, effectiveLength, this)

    override val plus: MifarePlusProtocol = TMD5SMifarePlusProtocol(this)

    override val dfu: DFUProtocol = TMD5SDFUProtocol

    override val ultralight: UltralightProtocol = object : UltralightProtocol {
        override val effectiveLength: Int = this@TMD5SProtocolImpl.effectiveLength
        override val packetSize: Int = this@TMD5SProtocolImpl.packetSize

        override suspend fun sendUltralightCCryptoKey(device: IDeviceInterface, ck: ByteArray, forReading: Boolean): Boolean =
            sendUltralightCKey(device, ck, forReading)
    }

    override fun generateDumpSequence(
        dump: ByteArray,
        sqlId: Int,
        emulation: Boolean,
        antiLeakDump: Boolean,
        combinedWrite: Boolean,
        uid: ByteArray?,
    ): List<ByteArray> = TMD5SDumpUploader.generateWriteSequence(
        effectiveLength - DUMP_PACKET_HEADER_SIZE,
        dump,
        sqlId,
        doNotToggleWrite = antiLeakDump,
        iButtonCode = if (combinedWrite) uid else null,
    )

    companion object {
        private const val BLE_HEADER_SIZE = 3

        /**
         * Upload header, length, type, device id, total size, offset and part length.
         */
        private const val DUMP_PACKET_HEADER_SIZE = 11

        private const val CMD_ULTRALIGHT_C_KEY: Byte = 0x30

        /**
         * Ultralight C key request: `AA 30 00 len forWriting key(16)`, answer `55 30 00 01 status`.
         */
        internal suspend fun sendUltralightCKey(device: IDeviceInterface, ck: ByteArray, forReading: Boolean): Boolean {
            require(ck.size == 16) { "Ultralight C key must be 16 bytes long: ${ck.size}" }
            val payload = byteArrayOf(if (forReading) 0 else 1) + ck
            val request = byteArrayOf(0xAA.toByte(), CMD_ULTRALIGHT_C_KEY, 0x00, payload.size.toByte()) + payload
            return try {
                val answer = device.prepareForEvent {
                    device.waitStartingWithResponse(byteArrayOf(0x55, CMD_ULTRALIGHT_C_KEY, 0x00, 0x01), 3000)
                }
                device.write(request)
                val response = answer.await()
                response.size > 4 && response[4] == 0.toByte()
            } catch (e: CancellationException) {
                false
            }
        }

        internal fun isUltralightCKeyAnswer(bytes: ByteArray) =
            bytes.startsWith(byteArrayOf(0x55, CMD_ULTRALIGHT_C_KEY, 0x00, 0x01))
    }
}
