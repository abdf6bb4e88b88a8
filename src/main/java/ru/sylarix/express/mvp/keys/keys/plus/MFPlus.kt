package ru.sylarix.express.mvp.keys.keys.plus

import ru.sylarix.keys.Key

/**
 * Класс, описывающий метку Mifare Plus: 16 секторов.
 *
 * Dump: 16 sectors of 97 bytes (see [MFPlusSector.toDumpSector]) and a tail of 48 bytes kept as
 * read. UI dump: 16 sectors of 129 bytes (the sector with its access keys, see
 * [MFPlusSector.toUISector]).
 */
class MFPlus(val key: Key) {

    private val _sectors: MutableList<MFPlusSector> = MutableList(SECTORS) { MFPlusSector(it) }

    val sectors: List<MFPlusSector> get() = _sectors

    private var tail: ByteArray = ByteArray(TAIL_SIZE) { 0xFF.toByte() }

    fun getSector(sectorId: Int): MFPlusSector = _sectors[sectorId]

    /**
     * The UID at the head of block 0 of sector 0.
     */
    fun getCode(): ByteArray = _sectors[0].block0.copyOf(key.codeLength)

    fun toDumpBytes(): ByteArray = byteArrayOf(*_sectors.flatMap { it.toDumpSector().asList() }.toByteArray(), *tail)

    fun toDumpUI(): ByteArray = _sectors.flatMap { it.toUISector().asList() }.toByteArray()

    /**
     * A missing dump or one of another length gives a new tag.
     */
    fun updateFromDumpBytes(dump: ByteArray?) {
        if (dump == null || dump.size != DUMP_SECTOR_SIZE * SECTORS + TAIL_SIZE) {
            for (i in 0 until SECTORS) _sectors[i] = MFPlusSector(i)
            tail = ByteArray(TAIL_SIZE) { 0xFF.toByte() }
            return
        }
        for (i in 0 until SECTORS) {
            _sectors[i] = MFPlusSector.createFromDumpSector(i, dump.copyOfRange(i * DUMP_SECTOR_SIZE, (i + 1) * DUMP_SECTOR_SIZE))
        }
        tail = dump.copyOfRange(DUMP_SECTOR_SIZE * SECTORS, dump.size)
    }

    fun updateFromUIBytes(uiDump: ByteArray) {
        require(uiDump.size == UI_SECTOR_SIZE * SECTORS) { "Wrong UI dump size: ${uiDump.size}" }
        for (i in 0 until SECTORS) {
            _sectors[i] = MFPlusSector.createFromUISector(i, uiDump.copyOfRange(i * UI_SECTOR_SIZE, (i + 1) * UI_SECTOR_SIZE))
        }
    }

    companion object {
        private const val SECTORS = 16
        private const val DUMP_SECTOR_SIZE = 97
        private const val UI_SECTOR_SIZE = 129
        private const val TAIL_SIZE = 48

        fun createFromDumpBytes(keyType: Int, dump: ByteArray?): MFPlus =
            MFPlus(Key.keyForDatabaseId(keyType)).apply { updateFromDumpBytes(dump) }
    }
}
