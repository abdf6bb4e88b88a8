/*
 * Maps the three access bits of a trailer, held in the shared CBits object, to the access
 * condition needed for each trailer operation: reading or writing key A, key B and the access bits
 * themselves. Bits come in from a preset number through fromPreset or from a 3-by-8 boolean matrix
 * through setFromMatrix. Both write into the same CBits, and every query except keyAReadWith reads
 * them back through bits.toInt(). toString evaluates all six queries into one summary line.
 */
package ru.sylarix.macc

data class TrailerBits(
    override val bits: CBits
) : IBlockAC {

    override val c1X: Boolean get() = bits.c1
    override val c2X: Boolean get() = bits.c2
    override val c3X: Boolean get() = bits.c3

    /**
     * Key A is never readable, so this returns NEVER for any bit value and, unlike the other
     * queries, cannot throw.
     */
    fun keyAReadWith(): AccessCondition =
        AccessCondition.NEVER

    fun keyAWriteWith(): AccessCondition =
        when (bits.toInt()) {
            0 -> AccessCondition.A
            1 -> AccessCondition.A
            2 -> AccessCondition.NEVER
            3 -> AccessCondition.B
            4 -> AccessCondition.B
            5 -> AccessCondition.NEVER
            6 -> AccessCondition.NEVER
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }

    fun accessBitsReadWith(): AccessCondition =
        when (bits.toInt()) {
            0 -> AccessCondition.A
            1 -> AccessCondition.A
            2 -> AccessCondition.A
            3 -> AccessCondition.AB
            4 -> AccessCondition.AB
            5 -> AccessCondition.AB
            6 -> AccessCondition.AB
            7 -> AccessCondition.AB
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }

    fun accessBitsWriteWith(): AccessCondition =
        when (bits.toInt()) {
            0 -> AccessCondition.NEVER
            1 -> AccessCondition.A
            2 -> AccessCondition.NEVER
            3 -> AccessCondition.B
            4 -> AccessCondition.NEVER
            5 -> AccessCondition.B
            6 -> AccessCondition.NEVER
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }

    /**
     * Key B is readable, with key A, only for values 0 to 2.
     */
    fun keyBReadWith(): AccessCondition =
        when (bits.toInt()) {
            0 -> AccessCondition.A
            1 -> AccessCondition.A
            2 -> AccessCondition.A
            3 -> AccessCondition.NEVER
            4 -> AccessCondition.NEVER
            5 -> AccessCondition.NEVER
            6 -> AccessCondition.NEVER
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }

    fun keyBWriteWith(): AccessCondition =
        when (bits.toInt()) {
            0 -> AccessCondition.A
            1 -> AccessCondition.A
            2 -> AccessCondition.NEVER
            3 -> AccessCondition.B
            4 -> AccessCondition.B
            5 -> AccessCondition.NEVER
            6 -> AccessCondition.NEVER
            7 -> AccessCondition.NEVER
            else -> throw IllegalArgumentException("Wrong bit configuration")
        }

    override fun setFromMatrix(m: Array<BooleanArray>, blockNum: Int) {
        // All four shape checks run before any bit is assigned, so a rejected matrix throws
        // IllegalArgumentException and leaves bits unchanged.
        require(m.size == 3) { "Trailer bits set from matrix error 1" }
        require(m[0].size == 8) { "Trailer bits set from matrix error 2" }
        require(m[1].size == 8) { "Trailer bits set from matrix error 3" }
        require(m[2].size == 8) { "Trailer bits set from matrix error 4" }
        // The trailer's C1, C2 and C3 sit at fixed positions in the access byte matrix
        bits.c1 = m[1][7]
        bits.c2 = m[2][3]
        bits.c3 = m[2][7]
    }

    override fun fromPreset(preset: Int) {
        bits.fromInt(preset)
    }

    override fun toString(): String {
        // Like the five switching queries, this throws if toInt() falls outside 0 to 7.
        val s1 = keyAReadWith()
        val s2 = keyAWriteWith()
        val s3 = accessBitsReadWith()
        val s4 = accessBitsWriteWith()
        val s5 = keyBReadWith()
        val s6 = keyBWriteWith()
        return "read A: $s1; write A: $s2; ac read: $s3; ac write: $s4; read B: $s5; write B: $s6."
    }

}
