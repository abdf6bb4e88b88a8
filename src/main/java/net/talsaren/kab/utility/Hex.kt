package net.talsaren.kab.utility

/**
 * Hex text to bytes and back. Output is upper case.
 */
object Hex {

    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            val v = b.toInt() and 0xFF
            sb.append(HEX_DIGITS[v ushr 4]).append(HEX_DIGITS[v and 0x0F])
        }
        return sb.toString()
    }

    /**
     * Bytes as hex pairs joined by separator, e.g. "01-AB".
     */
    @JvmStatic
    @JvmOverloads
    fun toPrettyHexString(bytes: ByteArray, separator: Char = '-'): String {
        val sb = StringBuilder(bytes.size * 3)
        for (i in bytes.indices) {
            if (i > 0) sb.append(separator)
            val v = bytes[i].toInt() and 0xFF
            sb.append(HEX_DIGITS[v ushr 4]).append(HEX_DIGITS[v and 0x0F])
        }
        return sb.toString()
    }

    /**
     * Parses pairs of hex digits, either case. Returns null for an odd length or a character
     * that is not a hex digit.
     */
    @JvmStatic
    fun hexStringToByteArray(s: String): ByteArray? {
        if (s.length % 2 != 0) return null
        val result = ByteArray(s.length / 2)
        for (i in result.indices) {
            val hi = Character.digit(s[i * 2], 16)
            val lo = Character.digit(s[i * 2 + 1], 16)
            if (hi < 0 || lo < 0) return null
            result[i] = ((hi shl 4) or lo).toByte()
        }
        return result
    }

    @JvmStatic
    fun removeAllExceptHexDigits(s: String): String =
        s.filter { Character.digit(it, 16) >= 0 }
}
