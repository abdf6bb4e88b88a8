package ru.sylarix.express.utils

import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

/**
 * This is a utility class used to convert byte array to boolean array and vice versa.
 */
internal class BooleanBitSet {
    /**
     * Just constants used as [Int] values or byte order for conversion.
     */
    companion object {
        /**
         * First byte in array is the highest one
         */
        const val BYTE_ORDER_BIG_INDIAN = 0

        /**
         * First byte in array is the lowest one
         */
        const val BYTE_ORDER_LITTLE_INDIAN = 1

        /**
         * Just splits byte array into boolean array
         */
        fun toBooleanArray(byteArray: ByteArray, byteOrder: Int = BooleanBitSet.BYTE_ORDER_BIG_INDIAN): BooleanArray {
            // An empty input gives an empty result. Bit j of the i-th byte after reordering lands
            // at index i * 8 + j.
            val booleanBitSet = BooleanArray(byteArray.size * 8) { false }
            // Any byteOrder other than BYTE_ORDER_BIG_INDIAN is treated as little-endian.
            // Big-endian input is reversed so index 0 always holds the lowest bit of the lowest
            // byte. For example, [0x01, 0x80] becomes [0x80, 0x01], and only indexes 7 and 8 are
            // true.
            val ba = if (byteOrder == BYTE_ORDER_BIG_INDIAN)
                byteArray.reversedArray()
            else byteArray
            var i = 0
            ba.forEach {
                val b = it.toInt()
                // Masking drops the sign extension of negative bytes, so 0x80 gives 128, not -128.
                val k = b and 0xFF

                booleanBitSet[i * 8] = b and 0x01 > 0
                booleanBitSet[i * 8 + 1] = (k ushr 1) and 0x01 > 0
                booleanBitSet[i * 8 + 2] = (k ushr 2) and 0x01 > 0
                booleanBitSet[i * 8 + 3] = (k ushr 3) and 0x01 > 0
                booleanBitSet[i * 8 + 4] = (k ushr 4) and 0x01 > 0
                booleanBitSet[i * 8 + 5] = (k ushr 5) and 0x01 > 0
                booleanBitSet[i * 8 + 6] = (k ushr 6) and 0x01 > 0
                booleanBitSet[i * 8 + 7] = (k ushr 7) and 0x01 > 0
                i++
            }
            return booleanBitSet
        }

        /**
         * Just converts boolean array into a byte array.
         * The size of boolean array must be divisible by 8 without a remainder.
         * Otherwise - [IllegalArgumentException] will be thrown!
         */
        fun toByteArray(booleanBitSet: BooleanArray, byteOrder: Int = BooleanBitSet.BYTE_ORDER_BIG_INDIAN): ByteArray {
            if (booleanBitSet.size % 8 != 0)
                throw IllegalArgumentException("Boolean bit array size must be divisible by 8 without a remainder!")

            val ba = ByteArray(booleanBitSet.size / 8) { 0 }

            // Within each chunk of 8, element i sets bit i, so the first boolean is the lowest
            // bit. This mirrors toBooleanArray.
            booleanBitSet.toList().chunked(8).forEachIndexed { index, booleanList ->
                booleanList.forEachIndexed { i, b ->
                    ba[index] = if (b) ba[index].or((0x01 shl i).toByte())
                    else ba[index].and((0x01 shl i).toByte().inv())
                }
            }
            // Reversing puts the highest byte first again for big-endian output.
            return if (byteOrder == BYTE_ORDER_BIG_INDIAN) ba.reversedArray() else ba
        }
    }
}
