/*
 * Lets a caller pass access bits to a key as a byte array.
 */
package ru.sylarix.express.mvp.keys.keys

interface IMifareClassicAccessBitsEditableKey {
    fun setAccessBits(bytes: ByteArray)
}
