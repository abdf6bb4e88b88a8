package ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download

import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.icode.ICode
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * Outcome of asking the device for the dump it holds.
 */
sealed class BigDataResult {

    enum class Status {
        /**
         * The device holds no dump.
         */
        NO_DUMP,

        /**
         * The device holds a dump of a key other than the requested ones.
         */
        OTHER_KEY_REQUESTED,

        /**
         * The device answered something else.
         */
        UNEXPECTED_RESPONSE,
    }

    class NotBigData(val status: Status, val packet: ByteArray) : BigDataResult()

    class Data(val bigData: BigData) : BigDataResult()

    /**
     * A whole dump put together from its packets.
     */
    class BigData(val dataType: Int, val bytes: ByteArray)
}

/**
 * The key of a received dump: its data type is the device id of the key. The device keeps dumps
 * as they are uploaded to it (see TMD5SDumpUploader): a MIFARE 1K in 66-byte block slots (64
 * bytes, block index, presence flag), an iButton memory dump followed by the key code, an
 * Ultralight dump followed by one byte, an I-Code or TagIT dump as its pages, the UID (the key
 * code) and the lock bits. The code of other keys is the start of the dump.
 * Kinds with one device id (a MIFARE sector and its card, the Ultralights) are told apart by the
 * dump's length: the kind with the longest dump the bytes hold.
 * Null for a data type no key has.
 */
fun BigDataResult.BigData.toKeysModel(): KeysModel? {
    val key = Key.all.filter { it.deviceId == dataType && (it.dumpLength ?: 0) <= bytes.size }
        .maxByOrNull { it.dumpLength ?: 0 } ?: Key.keyForDeviceId(dataType)
    if (key == Key.UnknownKey) return null
    val dumpLength = key.dumpLength
    var code: ByteArray? = null
    val dump = when (key) {
        Key.Mifare1k, Key.MifareClassic -> {
            val database = ByteArray(bytes.size / 66 * 65)
            for (slot in 0 until bytes.size / 66) {
                bytes.copyInto(database, slot * 65, slot * 66, slot * 66 + 64)
                database[slot * 65 + 64] = bytes[slot * 66 + 65]
            }
            database
        }
        Key.MFSector, Key.MFClassicSector -> MifareClassicUtil.getDatabaseDumpFromDeviceDump(bytes)
        Key.DS1996, Key.DS1995, Key.DS1994, Key.DS1993, Key.DS1992, Key.TM2004 ->
            if (dumpLength != null && bytes.size > dumpLength) {
                code = bytes.copyOfRange(dumpLength, bytes.size)
                bytes.copyOfRange(0, dumpLength)
            } else bytes
        Key.Ultralight16, Key.Ultralight20, Key.Ultralight41 ->
            if (dumpLength != null && bytes.size > dumpLength) bytes.copyOfRange(0, dumpLength) else bytes
        Key.ICode8, Key.ICode28, Key.ICode40, Key.ICode64, Key.ICode79, Key.TagIT256, Key.TagIT2048 -> {
            val uid = ICode.pageCount(key) * ICode.PAGE_SIZE
            if (bytes.size >= uid + ICode.CODE_SIZE) code = bytes.copyOfRange(uid, uid + ICode.CODE_SIZE)
            bytes
        }
        else -> bytes
    }
    return KeysModel().also {
        it.keyType = key.sqlId
        it.code = code ?: dump.copyOfRange(0, minOf(key.codeLength, dump.size))
        it.dump = dump
    }
}
