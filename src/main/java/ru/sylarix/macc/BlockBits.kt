/*
 * Interprets one data block's three access bits through fixed lookup tables: each of the four
 * query methods maps the CBits value 0..7 to the AccessCondition allowed for one operation. The
 * bits object is changed in place by setFromMatrix and fromPreset, so the queries and toString
 * reflect the latest load. The c1X, c2X and c3X views let the calculator write these bits back
 * into the three-byte matrix.
 */
package ru.sylarix.macc

data class BlockBits(override val bits: CBits) : IBlockAC {

    /**
     * Every table throws IllegalArgumentException for a value outside 0..7. Example: value 3 gives
     * B for read and write but NEVER for increment and decrement, so toString prints "read B;
     * write B; increment NEVER; dtr NEVER."
     */
    fun readWith(): AccessCondition {
        return when (bits.toInt()) {
            0 -> AccessCondition.AB
            1 -> AccessCondition.AB
            2 -> AccessCondition.AB
            3 -> AccessCondition.B
            4 -> AccessCondition.AB
            5 -> AccessCondition.B
            6 -> AccessCondition.AB
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }
    }

    fun writeWith(): AccessCondition {
        return when (bits.toInt()) {
            0 -> AccessCondition.AB
            1 -> AccessCondition.NEVER
            2 -> AccessCondition.NEVER
            3 -> AccessCondition.B
            4 -> AccessCondition.B
            5 -> AccessCondition.NEVER
            6 -> AccessCondition.B
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }
    }

    fun incrementWith(): AccessCondition {
        return when (bits.toInt()) {
            0 -> AccessCondition.AB
            1 -> AccessCondition.NEVER
            2 -> AccessCondition.NEVER
            3 -> AccessCondition.NEVER
            4 -> AccessCondition.NEVER
            5 -> AccessCondition.NEVER
            6 -> AccessCondition.B
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }
    }

    fun decrementTransferRestoreWith(): AccessCondition {
        return when (bits.toInt()) {
            0 -> AccessCondition.AB
            1 -> AccessCondition.AB
            2 -> AccessCondition.NEVER
            3 -> AccessCondition.NEVER
            4 -> AccessCondition.NEVER
            5 -> AccessCondition.NEVER
            6 -> AccessCondition.AB
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }
    }

    /**
     * Exposed through IBlockAC so updateMatrixFromBlockAC can write each bit and its inverse
     * without knowing the concrete type.
     */
    override val c1X: Boolean
        get() = bits.c1

    override val c2X: Boolean
        get() = bits.c2

    override val c3X: Boolean
        get() = bits.c3

    /**
     * Reads only the non-inverted copies for block n: C1 from byte 1 bit 4+n, C2 from byte 2 bit
     * n, and C3 from byte 2 bit 4+n. The inverted copies are not checked here;
     * decodeAccessConditions validates the bytes before calling this.
     */
    override fun setFromMatrix(m: Array<BooleanArray>, blockNum: Int) {
        // Only blocks 0 to 2 are accepted, and position 3 goes to TrailerBits. The matrix must
        // have 3 rows of 8 bits, as buildMatrix produces.
        if (blockNum < 0 || blockNum >= 3) throw IllegalArgumentException("Block bits set from matrix error 1")
        if (m.size != 3) throw IllegalArgumentException("Block bits set from matrix error 2")
        if (m[0].size != 8) throw IllegalArgumentException("Block bits set from matrix error 3")
        if (m[1].size != 8) throw IllegalArgumentException("Block bits set from matrix error 4")
        if (m[2].size != 8) throw IllegalArgumentException("Block bits set from matrix error 5")
        when (blockNum) {
            0 -> {
                bits.c1 = m[1][4]
                bits.c2 = m[2][0]
                bits.c3 = m[2][4]
            }
            1 -> {
                bits.c1 = m[1][5]
                bits.c2 = m[2][1]
                bits.c3 = m[2][5]
            }
            2 -> {
                bits.c1 = m[1][6]
                bits.c2 = m[2][2]
                bits.c3 = m[2][6]
            }

        }
    }

    /**
     * Delegates to CBits.fromInt and overwrites the bits object in place; createBlockBits gives
     * each BlockBits its own CBits, so nothing else changes.
     */
    override fun fromPreset(preset: Int)
    {
        bits.fromInt(preset)
    }

    override fun toString(): String {
        val r = readWith()
        val w = writeWith()
        val i = incrementWith()
        val d = decrementTransferRestoreWith()
        return "read $r; write $w; increment $i; dtr $d."
    }
}
