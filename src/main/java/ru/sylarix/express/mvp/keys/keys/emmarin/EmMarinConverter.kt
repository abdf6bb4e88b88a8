/*
 * Converts between three forms of a key code: three data bytes, a single serial number (variant 1,
 * up to 0xFFFFFF) and a two-part serial (variant 2: the first byte up to 0xFF, the last two bytes
 * up to 0xFFFF). Every entry point (hex code field, serial field, comma-separated pair) builds a
 * five-byte array and passes it to fromCodeBytes, which keeps bytes 2..4 and derives both serials
 * from them. Text that cannot be parsed becomes zero instead of throwing. Code holds the result,
 * checks its ranges when it is built, and formats the serials as strings.
 */
package ru.sylarix.express.mvp.keys.keys.emmarin

import android.widget.EditText

import ru.sylarix.express.mvp.keys.formatter.leaveOnlyHexDigits
import ru.sylarix.express.mvp.keys.formatter.toCode
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.intToLittleEndianByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.littleEndianConversion
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.ext.StringExtensions.Companion.explode
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String

class EmMarinConverter {

    companion object {

        /**
         * These limits are the largest values that fit in three, one and two bytes: 16777215, 255
         * and 65535.
         */
        const val VARIANT_1_SERIAL_MAX_VALUE = 0xF_F_F_F_F_F
        const val VARIANT_2_P1_SERIAL_MAX_VALUE = 0xF_F
        const val VARIANT_2_P2_SERIAL_MAX_VALUE = 0xF_F_F_F

        /**
         * @return new code object decoded from codeField, or clear if wrong format
         */
        fun fromCodeField(codeEditText: EditText): Code {

            // A null result from toCode gives an all-zero Code instead of an exception.
            return (codeEditText.text.toString().leaveOnlyHexDigits().toCode())?.let { it ->

                fromCodeBytes(it)
            } ?: Code(
                code = ByteArray(3) { 0x00.toByte() },
                variant1Serial = 0,
                variant2p1 = 0,
                variant2p2 = 0
            )
        }

        /**
         * For example, the bytes 00 00 12 34 56 keep 12 34 56, which gives variant1Serial 0x123456
         * = 1193046, variant2p1 0x12 = 18 and variant2p2 0x3456 = 13398.
         */
        fun fromCodeBytes(codeBytes: ByteArray): Code {

            val clearedCode = try {

                // Only indices 2, 3 and 4 are kept. An array shorter than five bytes makes
                // copyOfRange throw, and the code becomes zeros.
                codeBytes.copyOfRange(2,5)

            } catch (e: IndexOutOfBoundsException) {
                byteArrayOf(0, 0, 0)
            }

            // Serial 1 uses all three bytes; serial 2 splits them into the first byte and the last two
            return Code(
                code = clearedCode,
                variant1Serial = (byteArrayOf(
                        clearedCode[2],
                        clearedCode[1],
                        clearedCode[0],
                        0x00
                    )).littleEndianConversion(),
                variant2p1 = clearedCode[0].toUByte().toInt(),
                variant2p2 = (byteArrayOf(
                        clearedCode[2],
                        clearedCode[1],
                        0x00,
                        0x00
                    )).littleEndianConversion()
            )
        }

        fun fromSerial1Field(serial1: EditText): Code {

            val intValue = try {
                // Text that is not a number, is negative or is above the limit throws, here or in
                // require, and is caught as 0.
                serial1.text.toString().toInt().also {

                    require(
                        it in 0..VARIANT_1_SERIAL_MAX_VALUE
                    )
                }
            } catch (e: Throwable) {
                0
            }

            return fromSerial1(intValue)
        }

        fun fromSerial1(serial1Int: Int): Code {

            // Direct callers get an IllegalArgumentException for values out of range; only the
            // field variant turns them into 0.
            require(
                serial1Int in 0..VARIANT_1_SERIAL_MAX_VALUE
            )

            // The three low bytes are placed in reverse order at indices 2..4, behind two padding
            // bytes, so that fromCodeBytes reads them back as the same number.
            val convertedBytes = serial1Int.intToLittleEndianByteArray()

            return fromCodeBytes(
                byteArrayOf(
                    0x00,
                    0x00,
                    convertedBytes[2],
                    convertedBytes[1],
                    convertedBytes[0]
                )
            )
        }

        fun fromSerial2Field(serial2: EditText): Code {

            return fromSerial2String(serial2.text?.toString())
        }

        fun fromSerial2String(serial2: String?) : Code {

            val intValues = try {

                // For example, "12,345" gives 12 and 345. Null text fails on !!, and a wrong
                // number of parts fails on require; both become (0, 0).
                val values = serial2!!.explode(',')
                require(values.size == 2)

                val v2p1 = values[0].toInt().let {
                    // Negative parts are made positive and then capped, so "-300,70000" becomes
                    // 255 and 65535.
                    if(it < 0) it * -1 else it
                }.let {
                    if(it > VARIANT_2_P1_SERIAL_MAX_VALUE) VARIANT_2_P1_SERIAL_MAX_VALUE else it
                }
                val v2p2 = values[1].toInt().let {
                    if(it < 0) it * -1 else it
                }.let {
                    if(it > VARIANT_2_P2_SERIAL_MAX_VALUE) VARIANT_2_P2_SERIAL_MAX_VALUE else it
                }
                Pair(v2p1, v2p2)

            } catch (e: Throwable) {
                Pair(0, 0)
            }

            return fromSerial2(intValues.first, intValues.second)
        }

        fun fromSerial2(serial2p1: Int, serial2p2: Int): Code {

            // Only the two low bytes of serial2p2 are used, and serial2p1 becomes the first code
            // byte through toByte.
            val convertedBytes = serial2p2.intToLittleEndianByteArray()

            return fromCodeBytes(
                byteArrayOf(
                    0x00,
                    0x00,
                    serial2p1.toByte(),
                    convertedBytes[1],
                    convertedBytes[0]
                )
            )
        }

    }

    data class Code(
        var code: ByteArray,
        var variant1Serial: Int,
        var variant2p1: Int,
        var variant2p2: Int
    ) {

        init {
            // Every Code holds exactly three bytes and in-range serials; anything else throws
            // IllegalArgumentException.
            require(code.size == 3)

            require(variant1Serial in 0..VARIANT_1_SERIAL_MAX_VALUE)

            require(variant2p1 in 0..VARIANT_2_P1_SERIAL_MAX_VALUE)

            require(variant2p2 in 0..VARIANT_2_P2_SERIAL_MAX_VALUE)
        }

        fun fullCodeString(fullCode: ByteArray): String {
            // The caller's first two bytes are put in front of the three code bytes, so fullCode
            // needs at least two elements.
            return byteArrayOf(fullCode[0], fullCode[1], *code).toPrettyString()
        }

        fun serialVariant1String(): String {
            return variant1Serial.getNumAs000String(10)
        }

        fun serialVariant2String(): String {
            // The comma matches the separator that fromSerial2String splits on.
            return variant2p1.getNumAs000String(3) + "," + variant2p2.getNumAs000String(5)
        }

        override fun toString(): String {

            val sb = StringBuilder()
            // The text form uses two zero bytes as the prefix.
            sb.appendLine("Code: " + fullCodeString(ByteArray(2){ 0x00 }))
            sb.appendLine("V1 serial: " + serialVariant1String())
            sb.appendLine("V2 serial: " + serialVariant2String())

            return sb.toString()
        }

        /**
         * This is written out because the generated equals for a data class would compare the
         * array by reference; contentEquals compares the bytes instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Code

            if (!code.contentEquals(other.code)) return false
            if (variant1Serial != other.variant1Serial) return false
            if (variant2p1 != other.variant2p1) return false
            if (variant2p2 != other.variant2p2) return false

            return true
        }

        /**
         * This stays consistent with equals by hashing the array contents. Since the fields are
         * mutable, changing them after a Code is stored in a hash collection changes its hash.
         */
        override fun hashCode(): Int {
            var result = code.contentHashCode()
            result = 31 * result + variant1Serial
            result = 31 * result + variant2p1
            result = 31 * result + variant2p2
            return result
        }
    }

}
