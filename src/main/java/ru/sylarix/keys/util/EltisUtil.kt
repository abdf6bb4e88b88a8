package ru.sylarix.keys.util

/**
 * Tells Eltis intercom cards among Mifare Classic 1K dumps (16 sectors of 64 bytes and a flag).
 * Eltis keeps its data in sector 1, which is read (flagged) and not left in the factory state.
 */
object EltisUtil {

    private const val SECTOR_SIZE = 65

    @JvmStatic
    fun isPossibleEltis1040(dump: ByteArray?): Boolean {
        if (dump == null || dump.size != 16 * SECTOR_SIZE) return false
        val sector1 = dump.copyOfRange(SECTOR_SIZE, SECTOR_SIZE + 64)
        val read = dump[SECTOR_SIZE + 64] != 0.toByte()
        if (!read) return false
        val data = sector1.copyOfRange(0, 48)
        val blank = data.all { it == 0.toByte() } || data.all { it == 0xFF.toByte() }
        return !blank
    }
}
