/*
 * Converts between the three access-condition bytes and AccessConditionBits, and checks or repairs
 * their inverted copies. buildMatrix unpacks the bytes into a 3×8 boolean matrix, with row r for
 * byte r and column c for bit c counted from the least significant bit, and matrixToByteArray
 * packs it back. Block n (0 to 3, where 3 is the trailer) keeps C1 at m[1][4+n], C2 at m[2][n] and
 * C3 at m[2][4+n], with inverted copies at m[0][n], m[0][4+n] and m[1][n]. Decoding validates
 * these pairs and throws on a mismatch, encoding writes every pair, and fixIntegrity rebuilds the
 * inverted copies from the plain ones.
 */
package ru.sylarix.macc

class MifareAccessBitsCalculator {
    companion object {

        /**
         * Byte.toInt sign-extends, so a negative byte becomes a negative Int, but positions 0 to 7
         * still hold the byte's own bits. Example: byte 0x80 becomes -128, and bit 7 reads true.
         */
        fun Int.getBitAt(position: Int): Boolean {
            return (this shr position and 1) > 0
        }

        fun setBitAt(integer: Int, position: Int): Int {
            return integer or (1 shl position)
        }

        fun unsetBitAt(integer: Int, position: Int): Int {
            return integer and (1 shl position).inv()
        }

        /**
         * Returns a new Int with one bit forced. Example: applyBit(5, 0, false) gives 4, and
         * applyBit(4, 1, true) gives 6.
         */
        fun applyBit(integer: Int, position: Int, value: Boolean): Int {
            return if (value) {
                setBitAt(integer, position)
            } else {
                unsetBitAt(integer, position)
            }
        }

        /**
         * Throws IllegalArgumentException unless exactly three bytes are given, and returns fresh
         * arrays on every call that callers may mutate.
         */
        private fun buildMatrix(accessConditionBytes: ByteArray): Array<BooleanArray>
        {
            if (accessConditionBytes.size != 3) throw IllegalArgumentException("Wrong access condition bytes length: expected 3, found ${accessConditionBytes.size}")
            val byte0 = accessConditionBytes[0].toInt()
            val byte1 = accessConditionBytes[1].toInt()
            val byte2 = accessConditionBytes[2].toInt()

            return arrayOf(
                    booleanArrayOf(
                            byte0.getBitAt(0),
                            byte0.getBitAt(1),
                            byte0.getBitAt(2),
                            byte0.getBitAt(3),
                            byte0.getBitAt(4),
                            byte0.getBitAt(5),
                            byte0.getBitAt(6),
                            byte0.getBitAt(7)
                    ),
                    booleanArrayOf(
                            byte1.getBitAt(0),
                            byte1.getBitAt(1),
                            byte1.getBitAt(2),
                            byte1.getBitAt(3),
                            byte1.getBitAt(4),
                            byte1.getBitAt(5),
                            byte1.getBitAt(6),
                            byte1.getBitAt(7)
                    ),
                    booleanArrayOf(
                            byte2.getBitAt(0),
                            byte2.getBitAt(1),
                            byte2.getBitAt(2),
                            byte2.getBitAt(3),
                            byte2.getBitAt(4),
                            byte2.getBitAt(5),
                            byte2.getBitAt(6),
                            byte2.getBitAt(7)
                    )

            )
        }

        /**
         * Writes one block's three bits and their complements into the given matrix in place and
         * returns the same array. blocNum 3 is the trailer position; a value outside 0..3 or a
         * matrix that is not 3×8 throws.
         */
        private fun updateMatrixFromBlockAC(matrix: Array<BooleanArray>, blocNum: Int, blockAc: IBlockAC): Array<BooleanArray> {
            if (blocNum < 0 || blocNum >= 4) throw IllegalArgumentException("Update matrix error 1")
            if (matrix.size != 3) throw IllegalArgumentException("Update matrix error 2")
            if (matrix[0].size != 8) throw IllegalArgumentException("Update matrix error 3")
            if (matrix[1].size != 8) throw IllegalArgumentException("Update matrix error 4")
            if (matrix[2].size != 8) throw IllegalArgumentException("Update matrix error 5")

            // Each branch sets six cells, and the four branches cover all 24 cells exactly once,
            // so filling blocks 0 to 3 leaves none of the starting values.
            when (blocNum) {
                0 -> {
                    matrix[1][4] = blockAc.c1X
                    matrix[0][0] = !blockAc.c1X
                    matrix[2][0] = blockAc.c2X
                    matrix[0][4] = !blockAc.c2X
                    matrix[2][4] = blockAc.c3X
                    matrix[1][0] = !blockAc.c3X
                }
                1 -> {
                    matrix[1][5] = blockAc.c1X
                    matrix[0][1] = !blockAc.c1X
                    matrix[2][1] = blockAc.c2X
                    matrix[0][5] = !blockAc.c2X
                    matrix[2][5] = blockAc.c3X
                    matrix[1][1] = !blockAc.c3X
                }
                2 -> {
                    matrix[1][6] = blockAc.c1X
                    matrix[0][2] = !blockAc.c1X
                    matrix[2][2] = blockAc.c2X
                    matrix[0][6] = !blockAc.c2X
                    matrix[2][6] = blockAc.c3X
                    matrix[1][2] = !blockAc.c3X
                }
                3 -> {
                    matrix[1][7] = blockAc.c1X
                    matrix[0][3] = !blockAc.c1X
                    matrix[2][3] = blockAc.c2X
                    matrix[0][7] = !blockAc.c2X
                    matrix[2][7] = blockAc.c3X
                    matrix[1][3] = !blockAc.c3X
                }
            }

            return matrix
        }

        /**
         * Starts from a fresh all-false CBits so the result shares its bits with no other object,
         * then applies the preset.
         */
        fun createTrailerBits(preset: Int): TrailerBits {
            val bits = TrailerBits(CBits(false, false, false))
            bits.fromPreset(preset)
            return bits
        }

        fun createBlockBits(preset: Int): BlockBits {
            val bits = BlockBits(CBits(false, false, false))
            bits.fromPreset(preset)
            return bits
        }

        /**
         * Makes new arrays on each call, because updateMatrixFromBlockAC mutates the matrix it
         * receives.
         */
        private fun emptyMatrix(): Array<BooleanArray> {
            val b1 = BooleanArray(8)
            for(i in 0 until 8) b1[i] = false
            val b2 = BooleanArray(8)
            for(i in 0 until 8) b2[i] = false
            val b3 = BooleanArray(8)
            for(i in 0 until 8) b3[i] = false
            return arrayOf(b1,b2,b3)
        }

        /**
         * Throws IllegalArgumentException, rather than returning false, when the length is not 3.
         */
        fun validateIntegrity(accessConditionBytes: ByteArray): Boolean {
            return validateIntegrity(buildMatrix(accessConditionBytes))
        }

        private fun matrixToByteArray(matrix: Array<BooleanArray>): ByteArray {
            var b0 = 0
            // Column index becomes the bit position, so column 0 is the least significant bit.
            // Values over 127 wrap on toByte; for example, 240 becomes -16.
            matrix[0].forEachIndexed { position, value -> b0 = applyBit(b0, position, value) }
            var b1 = 0
            matrix[1].forEachIndexed { position, value -> b1 = applyBit(b1, position, value) }
            var b2 = 0
            matrix[2].forEachIndexed { position, value -> b2 = applyBit(b2, position, value) }

            return byteArrayOf(b0.toByte(), b1.toByte(), b2.toByte())
        }

        /**
         * Treats the non-inverted bits as correct and overwrites each inverted copy with their
         * complement, leaving pairs that already differ unchanged. Example: if byte 1 bit 4 and
         * byte 0 bit 0 are both set, byte 0 bit 0 is cleared.
         */
        fun fixIntegrity(accessConditionBytes: ByteArray): ByteArray {
            val m = buildMatrix(accessConditionBytes)

            m[0][0] = !m[1][4]
            m[0][4] = !m[2][0]
            m[1][0] = !m[2][4]
            m[0][1] = !m[1][5]
            m[0][5] = !m[2][1]
            m[1][1] = !m[2][5]
            m[0][2] = !m[1][6]
            m[0][6] = !m[2][2]
            m[1][2] = !m[2][6]
            m[0][3] = !m[1][7]
            m[0][7] = !m[2][3]
            m[1][3] = !m[2][7]

            return matrixToByteArray(m)
        }

        // Every access bit must be stored alongside its inverted copy
        private fun validateIntegrity(m: Array<BooleanArray>) =
                m[1][4].xor(m[0][0]) &&
                        m[2][0].xor(m[0][4]) &&
                        m[2][4].xor(m[1][0]) &&
                        m[1][5].xor(m[0][1]) &&
                        m[2][1].xor(m[0][5]) &&
                        m[2][5].xor(m[1][1]) &&
                        m[1][6].xor(m[0][2]) &&
                        m[2][2].xor(m[0][6]) &&
                        m[2][6].xor(m[1][2]) &&
                        m[1][7].xor(m[0][3]) &&
                        m[2][3].xor(m[0][7]) &&
                        m[2][7].xor(m[1][3])


        /**
         * Throws IllegalArgumentException for a length other than 3 and IllegalStateException when
         * any inverted copy fails to match. The trailer is read from position 3 and the data
         * blocks from positions 0 to 2.
         */
        fun decodeAccessConditions(accessConditionBytes: ByteArray): AccessConditionBits {
            val m = buildMatrix(accessConditionBytes)

            if (!validateIntegrity(accessConditionBytes)) throw IllegalStateException("Check failed.")

            val t = TrailerBits(CBits(false, false, false))
            t.setFromMatrix(m, 3)
            val b0 = BlockBits(CBits(false, false, false))
            b0.setFromMatrix(m, 0)
            val b1 = BlockBits(CBits(false, false, false))
            b1.setFromMatrix(m, 1)
            val b2 = BlockBits(CBits(false, false, false))
            b2.setFromMatrix(m, 2)
            // Arguments follow the constructor order: trailer, then blocks 2, 1 and 0.
            return AccessConditionBits(t, b2, b1, b0)
        }

        /**
         * Worked example: if every block's C1, C2 and C3 are false, only the inverted cells
         * m[0][0..7] and m[1][0..3] are set, giving bytes 0xFF, 0x0F, 0x00.
         */
        fun encodeAccessConditions(accessCondition: AccessConditionBits): ByteArray {
            val m = emptyMatrix()
            updateMatrixFromBlockAC(m, 3, accessCondition.sectorTrailer)
            updateMatrixFromBlockAC(m, 2, accessCondition.dataBlock2)
            updateMatrixFromBlockAC(m, 1, accessCondition.dataBlock1)
            updateMatrixFromBlockAC(m, 0, accessCondition.dataBlock0)

            // The check runs on the built matrix before packing, so when it throws, no bytes are
            // returned.
            if(!validateIntegrity(m)) throw IllegalStateException("Generated matrix is invalid!")

            return matrixToByteArray(m)
        }
    }
}
