/*
 * Builds the packets that upload a tag dump to the device. generateWriteSequence reshapes the dump
 * by key type, checks the iButton code and the dump size, and picks a numeric dump type and a
 * device id. It then splits the reshaped dump into pieces of payloadSize bytes. Each piece gets a
 * start header, a length, the type, the id, the total size and its offset. Unsupported key ids
 * throw IllegalArgumentException.
 */
package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.utils.NumberUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

object TMD5SDumpUploader {
    // 153 is the IMF key id
    private val toggleEnabledKeys = intArrayOf(
        Key.MFPlus7B1K.sqlId, Key.MFPlus4B1K.sqlId, Key.MFPlus7BSector.sqlId, Key.MFPlus4BSector.sqlId,
        153, Key.MFClassicSector.sqlId, Key.MFSector.sqlId, Key.Mifare1k.sqlId, Key.MifareClassic.sqlId
    )

    fun generateWriteSequence(
        payloadSize: Int,
        dump: ByteArray,
        sqlKeyID: Int,
        isDatabaseDump: Boolean = true,
        doNotToggleWrite: Boolean = false,
        iButtonCode: ByteArray? = null
    ): List<ByteArray> {
        // The do-not-toggle start header is used only when the caller sets doNotToggleWrite and
        // the key id is in toggleEnabledKeys; for any other key the flag has no effect.
        val toggleWrite = doNotToggleWrite && toggleEnabledKeys.contains(sqlKeyID)
        
        val transformedDump = if (sqlKeyID == Key.MFSector.sqlId || sqlKeyID == Key.MFClassicSector.sqlId) {
            // Database dumps of sector keys are converted to device layout by MifareClassicUtil;
            // other dumps pass through as given.
            val dumpCopy = if (isDatabaseDump) MifareClassicUtil.toDeviceSectorDump(dump) else dump
            dumpCopy
        } else if (sqlKeyID == Key.Mifare1k.sqlId || sqlKeyID == Key.MifareClassic.sqlId) {
            // Each 65-byte input record keeps its first 64 bytes and becomes a 66-byte slot of
            // data, record index, then 1. Record 2, for example, fills bytes 132..195, with byte
            // 196 = 2 and byte 197 = 1, and 16 slots fill the 1056 bytes.
            val newDump = ByteArray(1056)
            dump.toList().chunked(65).forEachIndexed { index, bytes ->
                val copy = bytes.toByteArray().copyOfRange(0, 64)
                with(PrimitiveExtensions) { newDump.put(copy, index * 66) }
                newDump[index * 66 + 64] = index.toByte()
                newDump[index * 66 + 65] = 1.toByte()
            }
            newDump
        } else if (sqlKeyID == Key.DS1996.sqlId ||
            sqlKeyID == Key.DS1995.sqlId ||
            sqlKeyID == Key.DS1994.sqlId ||
            sqlKeyID == Key.DS1993.sqlId ||
            sqlKeyID == Key.DS1992.sqlId ||
            sqlKeyID == Key.TM2004.sqlId) {
            // iButton dumps get the key code appended, and a null code throws here, before the
            // code-length check below.
            dump + requireNotNull(iButtonCode)
        } else if (sqlKeyID == Key.Ultralight16.sqlId ||
            sqlKeyID == Key.Ultralight41.sqlId ||
            sqlKeyID == Key.Ultralight20.sqlId) {
            // Ultralight dumps get a single zero byte appended.
            dump + 0.toByte()
        } else if (sqlKeyID == Key.MFPlus7BSector.sqlId ||
            sqlKeyID == Key.MFPlus4BSector.sqlId ||
            sqlKeyID == Key.MFPlus7B1K.sqlId ||
            sqlKeyID == Key.MFPlus4B1K.sqlId) {
            val size65 = Key.MFPlus7BSector.dumpLength
            if (dump.size == size65) { dump.copyOfRange(0, 65) } else dump.copyOf()
        } else {
            dump
        }
        // Only the length of the code is checked, and only when a code is given.
        if (iButtonCode != null && iButtonCode.size != Key.DS1996.codeLength) {
            throw IllegalArgumentException("iButton code can be only ${Key.DS1996.codeLength} bytes long, but ${iButtonCode.size} bytes received!")
        }
        val dumpType = when (sqlKeyID) {
            Key.MFClassicSector.sqlId,
            Key.MFSector.sqlId,
            Key.Mifare1k.sqlId,
            Key.MifareClassic.sqlId,
            Key.Ultralight16.sqlId,
            Key.Ultralight41.sqlId,
            Key.Ultralight20.sqlId,
            153 -> 5 // mifare
            Key.UltralightC48p.sqlId -> 14 //Ultralight-C
            Key.MFPlus7B1K.sqlId,
            Key.MFPlus4B1K.sqlId,
            Key.MFPlus7BSector.sqlId,
            Key.MFPlus4BSector.sqlId -> 11 //MIFARE PLUS
            Key.TagIT256.sqlId,
            Key.TagIT2048.sqlId,
            Key.ICode8.sqlId,
            Key.ICode28.sqlId,
            Key.ICode40.sqlId,
            Key.ICode64.sqlId,
            Key.ICode79.sqlId -> 9 //ICODE SLI / TAG-IT / VICINITY
            Key.IClassElite.sqlId,
            Key.IClassLegacy.sqlId -> 12 //iClass
            Key.DS1995.sqlId,
            Key.DS1994.sqlId,
            Key.DS1993.sqlId,
            Key.DS1992.sqlId,
            Key.DS1996.sqlId -> 4
            Key.TM2004.sqlId -> 6
            else -> throw IllegalArgumentException("Unsupported sql key id: $sqlKeyID")
        }
        val deviceDump: ByteArray = if (toggleWrite) IGen3Protocol.WRITE_DUMP_START_DO_NOT_TOGGLE_WRITE else IGen3Protocol.WRITE_DUMP_START
        // The size checks below run on the dump as received, not on transformedDump.
        if (sqlKeyID == 153) {
            val expected = Key.MFSector.dumpLength
            require(expected != null && dump.size == expected) {
                "Wrong dump size for imf, expected $expected, actual is ${dump.size}"
            }
        } else if (sqlKeyID == Key.MFPlus7BSector.sqlId ||
            sqlKeyID == Key.MFPlus4BSector.sqlId ||
            sqlKeyID == Key.MFPlus7B1K.sqlId ||
            sqlKeyID == Key.MFPlus4B1K.sqlId
        ) {
            val deviceSize = Key.MFPlus7BSector.dumpLength
            if (deviceSize == null || dump.size != deviceSize) {
                // MIFARE Plus dumps are accepted at either the key's dumpLength or 65 bytes.
                require(dump.size == 65) {
                    "MFPlusSector dump byte array wrong size: required 65 or $deviceSize but provided ${dump.size}"
                }
            }
        } else {
            val key = Key.keyForDatabaseId(sqlKeyID)
            val dumpLen = key.dumpLength
            require(dumpLen != null && dumpLen == dump.size) {
                "Wrong dump size for ${key.javaClass.simpleName}, expected ${key.dumpLength}, actual is ${dump.size}"
            }
        }
        // Example: a 100-byte transformed dump with payloadSize 32 gives chunks of 32, 32, 32 and
        // 4 bytes at offsets 0, 32, 64 and 96.
        val chunked = transformedDump.toList().chunked(payloadSize)
        var currentCursor = 0
        val result: List<ByteArray> = mutableListOf()
        val deviceId = if (sqlKeyID == 153) {
            153.toByte()
        } else {
            Key.keyForDatabaseId(sqlKeyID).deviceId.toByte()
        }
        // The length byte counts the seven bytes before the data (type, id, two for total size,
        // two for offset, one for chunk size) plus the data, so a 32-byte chunk gets 39.
        chunked.forEach { bytes ->
            val chunkPayload = byteArrayOf(
                *deviceDump, (bytes.size + 7).toByte(),
                dumpType.toByte(),
                deviceId,
                *NumberUtils.shortToLittleIndian(transformedDump.size.toShort()),
                *NumberUtils.shortToLittleIndian(currentCursor.toShort()),
                bytes.size.toByte(),
                *bytes.toByteArray()
            )
            // Advance the offset so the next packet reports where its data starts within
            // transformedDump.
            currentCursor += bytes.size
            (result as MutableList<ByteArray>).add(chunkPayload)
        }
        return result
    }
}
