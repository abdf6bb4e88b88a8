package ru.sylarix.macc

/**
 * The three access condition bits of one block. As a number C1 is the high bit and C3 the low
 * one, so C1=1, C2=0, C3=0 is 4.
 */
data class CBits(
    var c1: Boolean,
    var c2: Boolean,
    var c3: Boolean
) {
    fun toInt(): Int = (if (c1) 4 else 0) or (if (c2) 2 else 0) or (if (c3) 1 else 0)

    fun fromInt(value: Int) {
        if (value !in 0..7) throw IllegalArgumentException("Wrong bit configuration: $value")
        c1 = value and 4 != 0
        c2 = value and 2 != 0
        c3 = value and 1 != 0
    }
}
