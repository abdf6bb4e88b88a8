/*
 * Closed result type with two data-free singletons, a raw-bytes case and an id-plus-bytes cell
 * case.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.dto

sealed interface SMKeyCellResult {
    object NotSupported : SMKeyCellResult
    object EmptyCell : SMKeyCellResult

    class NotCellData(val bytes: ByteArray) : SMKeyCellResult

    class Cell(val cellId: Int, val cellData: ByteArray) : SMKeyCellResult
}
