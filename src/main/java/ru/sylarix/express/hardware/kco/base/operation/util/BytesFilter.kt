/*
 * Functional interface mapping a byte array to another byte array or null.
 */
package ru.sylarix.express.hardware.kco.base.operation.util

fun interface BytesFilter {
    fun filterValue(value: ByteArray): ByteArray?
}
