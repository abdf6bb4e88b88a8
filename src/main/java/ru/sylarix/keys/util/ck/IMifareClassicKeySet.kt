/*
 * Contract for a store of Mifare Classic keys indexed by sector, with one A and one B slot per
 * sector. Keys go in through addKey or setA/setB and come out per sector or for the whole set.
 * They can be purged per slot, or dropped wholesale when encrypted.
 */
package ru.sylarix.keys.util.ck

import ru.sylarix.keys.util.TrueHashByteArray

@JvmDefaultWithoutCompatibility
interface IMifareClassicKeySet {
    fun iterator(): Iterator<MifareClassicCryptoKeyPair>

    fun keyPairForSector(sector: Int): MifareClassicCryptoKeyPair?

    fun addKey(classicCryptoKey: MifareClassicCryptoKey)

    fun setA(sector: Int, key: ByteArray)

    fun getA(sector: Int): MifareClassicCryptoKey?

    fun getARaw(sector: Int): ByteArray?

    fun purgeA(sector: Int)

    fun setB(sector: Int, key: ByteArray)

    fun getB(sector: Int): MifareClassicCryptoKey?

    fun getBRaw(sector: Int): ByteArray?

    fun purgeB(sector: Int)

    fun getUniqueRawKeys(): Set<TrueHashByteArray>

    fun overallKeyCount(): Int

    fun isEmpty(): Boolean

    fun toSet(): Set<MifareClassicCryptoKey>

    fun countEncryptedKeys(): Int

    fun countRawKeys(): Int

    fun removeEncryptedKeys()
}
