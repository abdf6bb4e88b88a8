/*
 * Groups a sector's optional A and B keys, requiring a sector in 0..15 and that each slot holds a
 * key of its own type.
 */
package ru.sylarix.keys.util.ck

data class MifareClassicCryptoKeyPair(
    val sector: Int,
    val a: MifareClassicCryptoKey?,
    val b: MifareClassicCryptoKey?,
) {
    init {
        if (sector !in 0..15) {
            throw IllegalArgumentException("Bad sector parameter: $sector")
        }
        if (a != null) {
            require(a.keyType == KeyType.A)
        }
        if (b != null) {
            require(b.keyType == KeyType.B)
        }
    }
}
