package ru.sylarix.express.utils

/**
 * Conversions of 16-bit values to and from the little-endian byte pairs of the device protocols.
 */
class NumberUtils {
    companion object {
        /**
         * [value] as two bytes, low byte first: 0x1234 gives 34 12.
         */
        @JvmStatic
        fun shortToLittleIndian(value: Short): ByteArray {
            val v = value.toInt()
            return byteArrayOf((v and 0xff).toByte(), ((v shr 8) and 0xff).toByte())
        }

        /**
         * The unsigned value of a little-endian byte pair, [low] first: 34 12 gives 0x1234.
         */
        @JvmStatic
        fun shortBytesToBigIndian(low: Byte, high: Byte): Int {
            return (low.toInt() and 0xff) or ((high.toInt() and 0xff) shl 8)
        }
    }
}
