/*
 * Converts between Ints, Booleans, bytes, hex text and Base64, and tests, splits, masks and edits
 * the bits of byte arrays, through extension functions on a companion object. Several helpers
 * build on one another: hexString0x feeds both toPrettyString0x variants, isDataEmpty combines
 * zeroesOnly and ffOnly, and startsWithAnyOf loops over startsWith. The constant hexArray table is
 * the only shared state. It supplies the digits for hexString and filters the input to
 * hexStringToByteArray, while other hex parsing and formatting goes through the Hex utility. The
 * @JvmName functions offer plain call forms of some extensions.
 */
package ru.sylarix.express.utils.ext

import android.util.SparseArray
import java.util.Base64
import java.util.Locale
import net.talsaren.kab.utility.Hex

class PrimitiveExtensions {
    companion object {
        private val hexArray = "0123456789ABCDEF".toCharArray()

        /**
         * Only strictly positive values count as true, so 0 and any negative number give false.
         */
        fun Int.toBoolean(): Boolean {
            return this > 0
        }

        fun Boolean.toInt(): Int {
            return if (this) 1 else 0
        }

        fun IntArray.mapAsBytes(): ByteArray {
            return map { it.toByte() }.toByteArray()
        }

        /**
         * Any parse failure, including malformed text, gives 0.0f instead of an exception.
         */
        fun String.floatOrZero() = try {
            toFloat()
        } catch (_: Throwable) {
            0.0f
        }

        /** Call form of [String.floatOrZero]. */
        @JvmName("floatOrZeroOf")
        fun floatOrZero(s: String): Float = s.floatOrZero()

        /**
         * Logical AND over all elements; an empty array gives true.
         */
        fun BooleanArray.and(): Boolean {
            var ret = true
            for (item in this)
                ret = ret && item
            return ret
        }

        /**
         * A key that is present but mapped to null makes requireNotNull throw
         * IllegalArgumentException instead of returning the default.
         */
        fun <K, V> Map<K, V>.getOrDefaultValue(key: K, default: V): V {
            return when {
                containsKey(key) -> {
                    requireNotNull(this[key])
                }
                else -> {
                    default
                }
            }
        }

        /**
         * Splits a value in 0..255 into high and low nibbles, e.g. 171 gives 171 ushr 4 = 10 ->
         * 'A' and 171 and 15 = 11 -> 'B', so "AB".
         */
        fun Int.hexString(): String {
            val hexDigits = CharArray(2)
            hexDigits[0] = hexArray[this ushr 4]
            hexDigits[1] = hexArray[this and 0x0F]
            return "${hexDigits[0]}${hexDigits[1]}"
        }

        fun Int.hexString0x(): String {
            return "0x${hexString()}"
        }

        fun IntArray.toPrettyString0x(): String {
            return this.joinToString(prefix = "{", postfix = "}") { it.hexString0x() }
        }

        fun ByteArray.toPrettyString0x(): String {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as 0xFF.
            return this.joinToString(prefix = "{", postfix = "}") { (it.toInt() and 0xFF).hexString0x() }
        }

        fun ByteArray?.toPrettyString(): String {
            return if (this != null) Hex.toPrettyHexString(this, '-') else ""
        }

        /** Call form of [ByteArray.toPrettyString]. */
        @JvmName("toPrettyStringOf")
        fun toPrettyString(bytes: ByteArray?): String = bytes.toPrettyString()

        fun ByteArray?.toHexString(): String {
            return if (this != null) Hex.toHexString(this) else ""
        }

        fun ByteArray.toHexSpacedString(): String {
            return Hex.toPrettyHexString(this, ' ')
        }

        fun ByteArray.toBase64String(): String {
            return Base64.getEncoder().encodeToString(this)
        }

        fun ByteArray.toBase64URLString(): String {
            // URL-safe alphabet on one line with no '=' padding, unlike toBase64String, which uses
            // the standard alphabet with padding.
            return android.util.Base64.encodeToString(
                this,
                android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
            )
        }

        fun String.endsWithAny(vararg postfixes: String): Boolean {
            postfixes.forEach { postfix ->
                if (this.endsWith(postfix)) {
                    return true
                }
            }

            return false
        }

        fun String.hexStringToByteArray(): ByteArray {
            val temp = java.lang.StringBuilder()
            for (c in this) {
                val upper: Char = c.uppercaseChar()
                // Drops anything that is not a hex digit, such as spaces or dashes, after
                // uppercasing, so "0a-1b" becomes "0A1B" before parsing.
                if (hexArray.contains(upper)) {
                    temp.append(upper)
                }
            }
            // A null result from Hex fails here with a NullPointerException.
            return Hex.hexStringToByteArray(temp.toString())!!
        }

        /** Call form of [String.hexStringToByteArray]. */
        @JvmName("hexStringToByteArrayOf")
        fun hexStringToByteArray(s: String): ByteArray = s.hexStringToByteArray()

        fun ByteArray.startsWith(byteArray: ByteArray): Boolean {
            // A prefix longer than this array can never match.
            if (byteArray.size > this.size) return false
            for (i in byteArray.indices) {
                if (byteArray[i] != this[i]) {
                    return false
                }
            }
            return true
        }

        fun ByteArray.startsWithAnyOf(vararg byteArray: ByteArray): Boolean {
            // With no candidates at all the check counts as passed.
            if (byteArray.isEmpty()) return true

            byteArray.forEach { singleByteArray ->
                if (startsWith(singleByteArray)) {
                    return true
                }
            }

            return false
        }

        fun <T> SparseArray<T>.asString(): String {
            var string = ""

            for (i in 0 until this.size()) {
                val key = this.keyAt(i)
                val value = this.valueAt(i)
                // Only values are written, in index order, each followed by a newline.
                string += "$value\n"
            }
            return string
        }

        /**
         * Copies [bytes] into this array starting at [offset], stopping at the end of this array.
         */
        fun ByteArray.put(bytes: ByteArray, offset: Int = 0) {
            require(offset >= 0) { "Offset can not be negative" }
            // Writes stop at the end of this array, so with size 4, a 3-byte source and offset 2
            // only indices 2 and 3 are filled.
            for (i in offset until bytes.size + offset) {
                if (i == this.size) break
                this[i] = bytes[i - offset]
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> Array<T>.shift(d: Int): Array<T> {
            val shifted = this.clone() as Array<T>
            // Rotates right by d, e.g. [a, b, c] shifted by 1 gives [c, a, b], since the element
            // at index 0 lands at (3 + 1 + 0) % 3 = 1.
            val stepBy = if (d > this.size) d % this.size else d
            this.forEachIndexed { index, item ->
                shifted[(this.size + stepBy + index) % this.size] = item
            }

            return shifted
        }

        fun Byte.bitAt(position: Int): Int {
            if (position < 0 || position >= 8) throw IllegalArgumentException("Position should be in 0..7!")
            // Position 0 is the least significant bit, e.g. 0b0100 at position 2 gives 1.
            return this.toInt().ushr(position).and(0b1)
        }

        fun Byte.applyBitAt(position: Int, bitValue: Int): Byte {
            if (position < 0 || position >= 8) throw IllegalArgumentException("Position should be in 0..7!")
            // Any bitValue above 0 sets the bit and 0 or a negative value clears it, e.g. 0x00
            // with position 3 and value 1 gives 0x08.
            return (if (bitValue.toBoolean()) {
                this.toInt().or(1.shl(position)).toUByte()
            } else {
                this.toInt().and(1.shl(position).inv()).toUByte()
            }).toByte()
        }

        fun ByteArray.littleEndianConversion(): Int {
            // Reads only the first four bytes with byte 0 as the lowest, e.g. [0x01, 0x02, 0x00,
            // 0x00] gives 0x0201 = 513. Fewer than four bytes throws.
            return (this[3].toInt() and 0xFF shl 24) or
                    (this[2].toInt() and 0xFF shl 16) or
                    (this[1].toInt() and 0xFF shl 8) or
                    (this[0].toInt() and 0xFF)
        }

        /**
         * Inverse of littleEndianConversion: 513 gives [0x01, 0x02, 0x00, 0x00].
         */
        fun Int.intToLittleEndianByteArray(): ByteArray {
            val result = ByteArray(4)

            result.fill(0x00.toByte())

            // Final result:
            result[0] = this.toByte()
            result[1] = (this shr 8).toByte()
            result[2] = (this shr 16).toByte()
            result[3] = (this shr 24).toByte()
            return result
        }

        fun ByteArray.zeroesOnly(): Boolean {
            return count {
                it == 0x00.toByte()
            } == this.size
        }

        fun ByteArray.ffOnly(): Boolean {
            return count {
                it == 0xFF.toByte()
            } == this.size
        }

        fun ByteArray.isDataEmpty(): Boolean {
            // An empty array counts as empty data, because zero matches equal a size of zero.
            return zeroesOnly() || ffOnly()
        }

        fun ByteArray.isEachByteEquals(byte: Byte): Boolean {
            return count {
                it == byte
            } == this.size
        }

        fun ByteArray?.splitBytes(maxLength: Int): List<ByteArray> {
            if (this == null) {
                return emptyList()
            }

            val list = mutableListOf<ByteArray>()

            var from = 0

            // Emits chunks of maxLength with a shorter final chunk, e.g. 10 bytes and maxLength 4
            // give sizes 4, 4 and 2.
            while (from < this.size) {
                list.add(this.copyOfRange(from, Integer.min(from + maxLength, this.size)))
                from += maxLength
            }

            return (list as List<ByteArray>).toList()
        }

        fun ByteArray.toSecuredDeviceSerialString(): String {
            require(this.size > 7)
            val hexString = this.toHexString().lowercase(Locale.getDefault())
            // Keeps the first 12 hex characters and replaces the rest with '*', so a 16-character
            // string ends in four asterisks.
            val serialString = hexString.replaceRange(12 until hexString.length,
            StringBuilder().run {
                (12 until hexString.length).forEach { _ ->
                    append('*')
                }
                toString()
            })
            return serialString
        }

    }
}
