/*
 * Lets the calculator read and load trailer and data-block bits through one type.
 */
package ru.sylarix.macc

interface IBlockAC
{
    val bits: CBits
    val c1X: Boolean
    val c2X: Boolean
    val c3X: Boolean
    fun setFromMatrix(m: Array<BooleanArray>, blockNum: Int)
    fun fromPreset(preset: Int)
}
