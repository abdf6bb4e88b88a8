/*
 * Holds the decoded access bits for a sector trailer and three data blocks; toString prints the
 * trailer first, then blocks 0 to 2.
 */
package ru.sylarix.macc

data class AccessConditionBits(
        var sectorTrailer: TrailerBits,
        var dataBlock2: BlockBits,
        var dataBlock1: BlockBits,
        var dataBlock0: BlockBits
) {
    override fun toString(): String =
            "Trailer: $sectorTrailer\nBlock 0: $dataBlock0\nBlock 1: $dataBlock1\nBlock 2: $dataBlock2"


}
