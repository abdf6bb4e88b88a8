/*
 * Converts between the four raw bytes of an envelope code and its two-part serial, shown as
 * XXXXX-XXX. Both parsing a string and taking two numbers end by building a four-byte array and
 * passing it to fromCodeBytes, so every Code made here is decoded from bytes the same way. Byte 0
 * holds the second part, bytes 1 and 2 hold the first part, and byte 3 stays zero.
 */
package ru.sylarix.express.utils

import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.intToLittleEndianByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.littleEndianConversion
import ru.sylarix.express.utils.ext.StringExtensions.Companion.explode
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String

@Suppress("unused", "MemberVisibilityCanBePrivate")
class MasterCardEnvelopeConventer {
    /**
     * Holds the raw bytes with the two decoded parts; init rejects any array that is not exactly
     * four bytes long, and any part outside 0..65535 or 0..255.
     */
    data class Code(var code: ByteArray, var variant2p1: Int, var variant2p2: Int) {
        init {
            require(code.size == 4)
            require(variant2p1 >= 0 && variant2p1 < P1_SERIAL_MAX_VALUE + 1)
            require(variant2p2 >= 0 && variant2p2 < P2_SERIAL_MAX_VALUE + 1)
        }

        /**
         * Returns serial number like this: XXXXX-XXX
         *
         * First 3 code- places last byte |XXXXX|-|XXX|
         */
        fun humanReadableString(): String {
            return "${variant2p1.getNumAs000String(5)}-${variant2p2.getNumAs000String(3)}"
        }

        override fun toString() = StringBuilder().apply {
            append("Envelope id: ${humanReadableString()}\n")
        }.toString()

        // ByteArray is compared by content, not by reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Code

            if (!code.contentEquals(other.code)) return false
            if (variant2p1 != other.variant2p1) return false
            if (variant2p2 != other.variant2p2) return false

            return true
        }

        override fun hashCode(): Int {
            var result = code.contentHashCode()
            result = 31 * result + variant2p1
            result = 31 * result + variant2p2
            return result
        }
    }

    companion object {
        const val P1_SERIAL_MAX_VALUE = 65535
        const val P2_SERIAL_MAX_VALUE = 255

        /**
         * Создание кода на основе байтов карточки
         *
         * Byte order на карточке в LittleEndian
         */
        fun fromCodeBytes(codeBytes: ByteArray): Code {
            val p1array = try {
                // An array shorter than three bytes throws here and falls back to zero bytes.
                codeBytes.copyOfRange(0, 3)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                byteArrayOf(0, 0, 0)
            }

            // The second part reads byte 0 as unsigned, so a byte of -1 gives 255; the first part
            // comes from bytes 1 and 2, padded with two zero bytes.
            return Code(codeBytes, byteArrayOf(p1array[1], p1array[2], 0, 0).littleEndianConversion(), p1array[0].toUByte().toInt())
        }

        /**
         * Получение кода на основе строки
         *
         * format example: 10814-001
         */
        fun fromEnvelopeString(serial: String?): Code {
            // Null input, a part count other than two, or a part that is not an integer yields
            // 0-0; negative parts are made positive and large ones are clamped, so 70000-300 gives
            // 65535-255.
            val p1p2 = runCatching {
                val arr = requireNotNull(serial).toString().explode('-')
                require(arr.size == 2)

                val p1 = arr[0].toInt().let {
                    if (it < 0) it * -1 else it
                }.let {
                    if (it > P1_SERIAL_MAX_VALUE) P1_SERIAL_MAX_VALUE else it
                }
                val p2 = arr[1].toInt().let {
                    if (it < 0) it * -1 else it
                }.let {
                    if (it > P2_SERIAL_MAX_VALUE) P2_SERIAL_MAX_VALUE else it
                }

                Pair(p1, p2)
            }.getOrDefault(Pair(0, 0))

            return fromSerialParts(p1p2.first, p1p2.second)
        }

        /**
         * Получение кода на основе первой и второй части изображённой на
         * больших полях на конверте с картой
         */
        fun fromSerialParts(s1: Int, s2: Int): Code {
            val arr = s1.intToLittleEndianByteArray()
            // Only the low two bytes of s1 and the low byte of s2 are kept; toByte turns 300 into
            // 44.
            return fromCodeBytes(byteArrayOf(s2.toByte(), arr[0], arr[1], 0))
        }
    }

}
