/*
 * Holds a size option index and a byte size for each of the TID, EPC and user areas.
 */
package ru.sylarix.express.mvp.keys.keys.uhfv2

data class UHFKeyV2FragmentState(
    val sizeOptionTID: Int = 0,
    val sizeOptionEPC: Int = 0,
    val sizeOptionUSR: Int = 0,
    val sizeTID: Int = 8,
    val sizeEPC: Int = 4,
    val sizeUSR: Int = 0
)
