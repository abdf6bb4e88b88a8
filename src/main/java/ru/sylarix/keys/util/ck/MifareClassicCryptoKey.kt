/*
 * Holds one key for one sector and slot, either raw (6 bytes) or encrypted (8 bytes), checked on
 * construction, and is made Parcelable through the Parcelize plugin.
 */
package ru.sylarix.keys.util.ck

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MifareClassicCryptoKey(
    val encrypted: Boolean = false,
    /**
     * Mif Classic 1K ck sector (0 ... 15)
     */
    val sector: Int,
    val keyType: KeyType,
    val cryptoKey: ByteArray,
) : Parcelable {
    /**
     * Rejects bad input before the object exists: a sector outside 0..15, or a key length that
     * disagrees with the encrypted flag, throws IllegalArgumentException.
     */
    init {
        if (sector !in 0..15) {
            throw IllegalArgumentException("Wrong sector value: $sector")
        } else {
            if (encrypted) {
                if (cryptoKey.size != 8) {
                    throw IllegalArgumentException("Unexpected size for encrypted ck: ${cryptoKey.size}")
                }
            } else {
                if (cryptoKey.size != 6) {
                    throw IllegalArgumentException("Unexpected size for raw ck: ${cryptoKey.size}")
                }
            }
        }
    }

    /**
     * Overridden because a data class compares ByteArray properties by reference; with
     * contentEquals, two keys built from separate arrays holding the same six bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MifareClassicCryptoKey

        if (sector != other.sector) return false
        if (encrypted != other.encrypted) return false
        if (keyType != other.keyType) return false
        if (!cryptoKey.contentEquals(other.cryptoKey)) return false

        return true
    }

    /**
     * Uses contentHashCode so that equal keys, as defined above, hash alike.
     */
    override fun hashCode(): Int {
        var result = encrypted.hashCode()
        result = 31 * result + keyType.hashCode()
        result = 31 * result + sector.hashCode()
        result = 31 * result + cryptoKey.contentHashCode()
        return result
    }
}
