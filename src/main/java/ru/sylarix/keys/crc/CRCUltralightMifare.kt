package ru.sylarix.keys.crc

/**
 * The check bytes of Mifare UIDs: the BCC of a 4-byte UID is the XOR of its bytes.
 */
object CRCUltralightMifare {

    /** XOR of the bytes, 0..255; the argument must hold 4 bytes. */
    @JvmStatic
    fun calculateFourBytesXor(bytes: ByteArray): Int {
        require(bytes.size == 4) { "Expected 4 bytes, found ${bytes.size}" }
        var x = 0
        for (b in bytes) x = x xor (b.toInt() and 0xFF)
        return x
    }
}
