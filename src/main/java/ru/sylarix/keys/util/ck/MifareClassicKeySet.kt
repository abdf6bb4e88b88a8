/*
 * Keeps a map from sector to an immutable key pair, which is replaced by a copy on each change,
 * plus a set of key byte wrappers shared across sectors. setA/setB and purgeA/purgeB are the only
 * writers. Each one ends by handing the displaced key to onKeyPurged, which drops that key's bytes
 * from the set once no slot still holds them. Whole-set queries read snapshots: iterator sorts the
 * pairs by sector and toSet flattens them, so callers can purge while walking the result.
 */
package ru.sylarix.keys.util.ck

import java.util.HashMap
import java.util.HashSet
import ru.sylarix.keys.util.TrueHashByteArray

class MifareClassicKeySet : IMifareClassicKeySet {
    // sector -> CKPair
    private val _keys: HashMap<Int, MifareClassicCryptoKeyPair> = hashMapOf()
    /**
     * Wrappers of key byte arrays passed to setA/setB; onKeyPurged removes one when no slot holds
     * those bytes any more.
     */
    private val _unique: HashSet<TrueHashByteArray> = hashSetOf()

    override fun iterator(): Iterator<MifareClassicCryptoKeyPair> {
        // Sorts a copied list of pairs, so iteration runs in ascending sector order and later map
        // changes don't disturb it.
        return _keys.values.sortedBy { it.sector }.iterator()
    }

    override fun keyPairForSector(sector: Int): MifareClassicCryptoKeyPair? {
        return _keys[sector]
    }

    /**
     * Routes by keyType only; the key's own encrypted flag is not passed on, because setA/setB
     * derive it again from the array length.
     */
    override fun addKey(classicCryptoKey: MifareClassicCryptoKey) {
        if (classicCryptoKey.keyType == KeyType.A) {
            setA(classicCryptoKey.sector, classicCryptoKey.cryptoKey)
        } else {
            setB(classicCryptoKey.sector, classicCryptoKey.cryptoKey)
        }
    }

    /**
     * Builds the new pair first, so a wrong length or sector throws before the map or set change;
     * bufPair keeps the previous pair so its old A key can be released.
     */
    override fun setA(sector: Int, key: ByteArray) {
        var newCKPair: MifareClassicCryptoKeyPair
        val bufPair = keyPairForSector(sector).also {
            if (it != null) {
                // update
                newCKPair = it.copy(
                    a = MifareClassicCryptoKey(
                        encrypted = when (key.size) {
                            // The length picks the kind: 6 bytes is raw, 8 is encrypted, and
                            // anything else throws.
                            6 -> false
                            8 -> true
                            else -> throw IllegalArgumentException("Bad ck size: ${key.size}")
                        },
                        sector = sector,
                        keyType = KeyType.A,
                        cryptoKey = key
                    )
                )
            } else {
                newCKPair = MifareClassicCryptoKeyPair(
                    sector = sector,
                    a = MifareClassicCryptoKey(
                        encrypted = when (key.size) {
                            6 -> false
                            8 -> true
                            else -> throw IllegalArgumentException("Bad ck size: ${key.size}")
                        },
                        sector = sector,
                        keyType = KeyType.A,
                        cryptoKey = key
                    ),
                    b = null
                )
            }
        }
        // The map is updated before onKeyPurged runs, so the scan sees the new A key: rewriting
        // sector 2's A with the same bytes K finds K again and keeps it in the set.
        _keys[sector] = newCKPair
        _unique += TrueHashByteArray(key)
        onKeyPurged(bufPair?.a)
    }

    override fun getA(sector: Int): MifareClassicCryptoKey? {
        return keyPairForSector(sector)?.a
    }

    override fun getARaw(sector: Int): ByteArray? {
        return keyPairForSector(sector)?.a?.cryptoKey
    }

    override fun purgeA(sector: Int) {
        _keys[sector]?.let { ckPair ->
            if (ckPair.b == null) {
                // Drops the whole entry rather than store a pair with both slots null, so every
                // map entry keeps at least one key.
                _keys.remove(sector)
            } else {
                _keys[sector] = ckPair.copy(a = null)
            }
            // Releases the removed key's bytes only after the map no longer holds that key.
            onKeyPurged(ckPair.a)
        }
    }

    override fun setB(sector: Int, key: ByteArray) {
        var newCKPair: MifareClassicCryptoKeyPair
        val bufPair = keyPairForSector(sector).also {
            if (it != null) {
                // update
                newCKPair = it.copy(
                    b = MifareClassicCryptoKey(
                        encrypted = when (key.size) {
                            6 -> false
                            8 -> true
                            else -> throw IllegalArgumentException("Bad ck size: ${key.size}")
                        },
                        sector = sector,
                        keyType = KeyType.B,
                        cryptoKey = key
                    )
                )
            } else {
                newCKPair = MifareClassicCryptoKeyPair(
                    sector = sector,
                    a = null,
                    b = MifareClassicCryptoKey(
                        encrypted = when (key.size) {
                            6 -> false
                            8 -> true
                            else -> throw IllegalArgumentException("Bad ck size: ${key.size}")
                        },
                        sector = sector,
                        keyType = KeyType.B,
                        cryptoKey = key
                    )
                )
            }
        }
        _keys[sector] = newCKPair
        _unique += TrueHashByteArray(key)
        onKeyPurged(bufPair?.b)
    }

    override fun getB(sector: Int): MifareClassicCryptoKey? {
        return keyPairForSector(sector)?.b
    }

    override fun getBRaw(sector: Int): ByteArray? {
        return keyPairForSector(sector)?.b?.cryptoKey
    }

    override fun purgeB(sector: Int) {
        _keys[sector]?.let { ckPair ->
            if (ckPair.a == null) {
                _keys.remove(sector)
            } else {
                _keys[sector] = ckPair.copy(b = null)
            }
            onKeyPurged(ckPair.b)
        }
    }

    /**
     * Iterates through existing keys to determine if
     * last use of 'purgedCk' in the KeySet. If so, then
     * removes the key from unique CK list
     */
    private fun onKeyPurged(purgedCk: MifareClassicCryptoKey?) {
        // Nothing was displaced when the slot was empty.
        if (purgedCk == null) return

        var hasSame = false
        loop@
        // Scans every remaining slot by content. If sector 0 A and sector 3 B both hold bytes K,
        // purgeA(0) finds K in sector 3 and keeps it; a later purgeB(3) finds none and removes it.
        for (ckPair in _keys.values) {
            // for a pair
            ckPair.a?.let {
                if (purgedCk.cryptoKey.contentEquals(it.cryptoKey)) {
                    hasSame = true
                    break@loop
                }
            }
            ckPair.b?.let {
                if (purgedCk.cryptoKey.contentEquals(it.cryptoKey)) {
                    hasSame = true
                    break@loop
                }
            }
            // close for a pair
        }

        if (!hasSame) {
            _unique -= TrueHashByteArray(purgedCk.cryptoKey)
        }
    }

    override fun getUniqueRawKeys(): Set<TrueHashByteArray> {
        // Returns the backing set itself, so it changes as keys are set or purged.
        return _unique
    }

    /**
     * Counts filled slots, at most 32 for sectors 0..15.
     */
    override fun overallKeyCount(): Int {
        var count = 0
        _keys.values.forEach {
            if (it.a != null) {
                count++
            }
            if (it.b != null) {
                count++
            }
        }
        return count
    }

    override fun isEmpty(): Boolean {
        return _unique.isEmpty()
    }

    override fun toSet(): Set<MifareClassicCryptoKey> {
        // Equality includes sector and slot, and each slot holds one key, so no two stored keys
        // collide and the size equals overallKeyCount.
        return hashSetOf<MifareClassicCryptoKey>().also {
            for (ckPair in iterator()) {
                ckPair.a?.let { a -> it += a }
                ckPair.b?.let { b -> it += b }
            }
        }
    }

    override fun countEncryptedKeys(): Int {
        return toSet().count { it.encrypted }
    }

    override fun countRawKeys(): Int {
        return toSet().count { !it.encrypted }
    }

    override fun removeEncryptedKeys() {
        // Iterates the toSet snapshot, not the map, so purgeA/purgeB can change the map during the
        // loop without a ConcurrentModificationException.
        toSet().forEach { ckey ->
            if (ckey.encrypted) {
                when (ckey.keyType) {
                    KeyType.B -> {
                        purgeB(ckey.sector)
                    }
                    KeyType.A -> {
                        purgeA(ckey.sector)
                    }
                }
            }
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        // Prints all 16 sectors, one line each, with NULL for an empty slot.
        for (i in 0..15) {
            sb.append("$i ")
            getA(i)?.let {
                sb.append("A: " + toHexStringBB(it.cryptoKey))
            } ?: sb.append("A: NULL")
            sb.append(" ; ")
            getB(i)?.let {
                sb.append("B: " + toHexStringBB(it.cryptoKey))
            } ?: sb.append("B: NULL")
            sb.append("\n")
        }
        return sb.toString()
    }

    private val hexArray = "0123456789ABCDEF".toCharArray()

    private fun toHexStringBB(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masks to 0..255 so negative bytes can't index out of range; 0x3C gives v=60, high
            // nibble 3 and low nibble 12, written as "3C".
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }
}
