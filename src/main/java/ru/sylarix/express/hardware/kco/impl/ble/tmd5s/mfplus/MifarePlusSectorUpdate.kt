/*
 * Holds the data for updating one MIFARE Plus sector: the sector number plus five byte arrays.
 * Equality and hashing are overridden so that two instances match when their arrays hold the same
 * bytes, not only when they share the same array objects.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus

data class MifarePlusSectorUpdate(
    val sector: Int,
    val dump: ByteArray,
    val dumpCkA: ByteArray,
    val dumpCkB: ByteArray,
    val accessCkA: ByteArray,
    val accessCkB: ByteArray
) {
    // массивы сравниваются по содержимому
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so an instance of a subclass never equals an instance of
        // this class.
        if (javaClass != other?.javaClass) return false

        other as MifarePlusSectorUpdate

        if (sector != other.sector) return false
        if (!dump.contentEquals(other.dump)) return false
        if (!dumpCkA.contentEquals(other.dumpCkA)) return false
        if (!dumpCkB.contentEquals(other.dumpCkB)) return false
        if (!accessCkA.contentEquals(other.accessCkA)) return false
        if (!accessCkB.contentEquals(other.accessCkB)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sector
        // Each field is folded in as 31 * result + hash. Content hashes are used so that equal
        // arrays give equal hashes, which keeps hashCode consistent with equals.
        result = 31 * result + dump.contentHashCode()
        result = 31 * result + dumpCkA.contentHashCode()
        result = 31 * result + dumpCkB.contentHashCode()
        result = 31 * result + accessCkA.contentHashCode()
        result = 31 * result + accessCkB.contentHashCode()
        return result
    }
}
