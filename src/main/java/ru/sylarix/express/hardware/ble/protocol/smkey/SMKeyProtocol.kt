package ru.sylarix.express.hardware.ble.protocol.smkey

import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyDumpUploader
import ru.sylarix.keys.Key

/**
 * Short key frames of the SMKey: `AA 01 00 len mode deviceKeyId codeLength code`, mode 2 writes a
 * blank, mode 3 emulates. Each request is acknowledged with the shared OK answer.
 */
object SMKeyProtocol {

    private const val MODE_WRITE: Byte = 0x02
    private const val MODE_EMULATE: Byte = 0x03

    /**
     * A BLE packet of the default MTU carries 20 bytes.
     */
    private const val PACKET_SIZE = 20

    /**
     * Database key types the SMKey writes: its short keys and the dumps it takes.
     */
    val SUPPORTED_DATABASE_KEYS: Set<Int> by lazy {
        (listOf(Key.Texkom, Key.TK17, Key.Faktorial) + SMKeyDumpUploader.supportedKeys).map { it.sqlId }.toSet()
    }

    private fun shortKeyRequest(mode: Byte, deviceKeyId: Int, code: ByteArray): ByteArray {
        val payload = byteArrayOf(mode, deviceKeyId.toByte(), code.size.toByte()) + code
        return byteArrayOf(0xAA.toByte(), 0x01, 0x00, payload.size.toByte()) + payload
    }

    /**
     * Emulation request in BLE packets.
     */
    fun generateShortKeyEmulationSequence(deviceKeyId: Int, code: ByteArray): List<ByteArray> =
        shortKeyRequest(MODE_EMULATE, deviceKeyId, code).toList().chunked(PACKET_SIZE).map { it.toByteArray() }

    fun getTexkomWriteRequest(code: ByteArray): ByteArray = writeRequest(Key.Texkom, code)

    fun getFaktorialWriteRequest(code: ByteArray): ByteArray = writeRequest(Key.Faktorial, code)

    fun getTK17WriteRequest(code: ByteArray): ByteArray = writeRequest(Key.TK17, code)

    private fun writeRequest(key: Key, code: ByteArray): ByteArray {
        require(code.size == key.codeLength) {
            "Wrong code length for ${key.javaClass.simpleName}: ${code.size}, expected ${key.codeLength}"
        }
        return shortKeyRequest(MODE_WRITE, key.deviceId, code)
    }
}
