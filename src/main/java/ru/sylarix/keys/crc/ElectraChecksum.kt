package ru.sylarix.keys.crc

/**
 * Checksum of an Electra key code of 16 bytes: the moderated part is bytes 0..7, whose last byte
 * is the XOR of the seven before it.
 */
class ElectraChecksum(private val code: ByteArray) {

    init {
        require(code.size == 16) { "Electra code must be 16 bytes, found ${code.size}" }
    }

    /** The moderated part (8 bytes) with its checksum byte set. */
    fun fixModeratedKeyPart(): ByteArray {
        val part = code.copyOfRange(0, 8)
        var x = 0
        for (i in 0 until 7) x = x xor (part[i].toInt() and 0xFF)
        part[7] = x.toByte()
        return part
    }
}
