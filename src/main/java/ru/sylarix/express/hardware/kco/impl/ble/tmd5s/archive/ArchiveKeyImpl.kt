package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive

import java.util.Calendar

import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * One record of the TM D5S archive: the key read or written at [recordIndex] and when.
 */
class ArchiveKeyImpl(
    private val recordIndex: Int,
    private val archiveKey: TMD5SProtocol.ArchiveDeviceKey,
) {
    private val key: Key by lazy { Key.keyForDeviceId(archiveKey.deviceKeyType) }

    fun id(): Long = recordIndex.toLong()

    fun recordIndex(): Int = recordIndex

    fun archiveKey(): TMD5SProtocol.ArchiveDeviceKey = archiveKey

    fun keyRead(): Boolean = archiveKey.keyRead

    fun keyCode(): ByteArray = archiveKey.keyCode

    fun sqlKeyType(): Int = key.sqlId

    /**
     * The time of the record, the year counted from 2000, in the default time zone.
     */
    fun date(): Long = Calendar.getInstance().apply {
        clear()
        set(2000 + archiveKey.year, archiveKey.month - 1, archiveKey.day, archiveKey.hour, archiveKey.minute)
    }.timeInMillis

    /**
     * True when the record holds a known key with a code of its length.
     */
    fun transformationAvailable(): Boolean =
        key != Key.UnknownKey && archiveKey.keyCode.size == key.codeLength

    fun toKeysModel(): KeysModel {
        require(transformationAvailable()) { "Archive record ${recordIndex} can not be converted to a key" }
        return KeysModel().also {
            it.keyType = key.sqlId
            it.code = archiveKey.keyCode.copyOf()
            if (archiveKey.dumpSize > 0) {
                it.dump = archiveKey.dump.copyOf()
            }
        }
    }
}
