package ru.sylarix.keys.crc

/**
 * CRC-8 of the Maxim/Dallas 1-Wire bus (polynomial x^8 + x^5 + x^4 + 1, reflected, initial 0).
 * With reversed, each block given to update is read from its last byte to its first, for codes
 * kept in the reverse of the wire order.
 */
class CRC8Dallas(private val reversed: Boolean) {

    /** The CRC of everything given since the last reset, 0..255. */
    var value: Int = 0
        private set

    fun reset() {
        value = 0
    }

    fun update(b: Int) {
        var crc = value
        var inByte = b and 0xFF
        for (i in 0 until 8) {
            val mix = (crc xor inByte) and 0x01
            crc = crc ushr 1
            if (mix != 0) crc = crc xor 0x8C
            inByte = inByte ushr 1
        }
        value = crc and 0xFF
    }

    fun update(bytes: ByteArray) {
        if (reversed) {
            for (i in bytes.indices.reversed()) update(bytes[i].toInt())
        } else {
            for (b in bytes) update(b.toInt())
        }
    }
}
