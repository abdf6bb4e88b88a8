/*
 * Converts the bytes of a dump file into dump bytes; null marks rejected input.
 */
package ru.sylarix.express.utils.saf.dump.importd.tools

interface DumpConverter {
	fun convertFromBytes(b: ByteArray): ByteArray?
}
