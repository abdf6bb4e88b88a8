package ru.sylarix.keys.util

/**
 * A byte array that compares and hashes by content, for use in sets and as map keys.
 */
class TrueHashByteArray(val bytes: ByteArray) {

    override fun equals(other: Any?): Boolean =
        other is TrueHashByteArray && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    override fun toString(): String = bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }
}
