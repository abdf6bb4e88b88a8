package ru.sylarix.express.utils.saf.dump.importd

import android.content.Context
import android.content.Intent
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.icode.ICode
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.express.utils.saf.dump.importd.tools.ProxmarkJsonClassicConverter
import ru.sylarix.express.utils.saf.dump.importd.tools.ProxmarkTXTClassicConverter
import ru.sylarix.keys.Key

/**
 * What the dump import strategies share: reading the picked file, turning a Proxmark export into a
 * plain Mifare Classic dump, and making the database form of a dump and its key.
 */
abstract class AbstractDumpImportStrategy : IDumpImportStrategy {

    /**
     * The bytes of the file [intent] points at. A file whose size is not a dump size is read as a
     * Proxmark JSON or text export of a Mifare Classic 1K card when it is one.
     */
    protected fun loadByteArrayFromIntent(appContext: Context, intent: Intent?): ByteArray {
        val uri = intent?.data ?: throw IDumpImportStrategy.DumpIntentIsNullException()
        val bytes = appContext.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IDumpImportStrategy.DumpIntentIsNullException()
        if (DumpImportExportConstants.VALID_DUMP_LENGTHS.contains(bytes.size)) return bytes
        return ProxmarkJsonClassicConverter().convertFromBytes(bytes)
            ?: ProxmarkTXTClassicConverter().convertFromBytes(bytes)
            ?: bytes
    }

    /**
     * A Mifare Classic card dump (1024 bytes, 16 sectors of 64) becomes the database form: each
     * sector followed by its "read" flag (1); other dumps are kept as they are.
     */
    protected fun importedDumpToDatabaseDump(bytes: ByteArray, keyType: Key): ByteArray {
        if (keyType != Key.Mifare1k && keyType != Key.MifareClassic) return bytes
        require(bytes.size == CLASSIC_DUMP) { "Mifare Classic dump must be $CLASSIC_DUMP bytes: ${bytes.size}" }
        val result = ByteArray(SECTORS * SLOT)
        for (s in 0 until SECTORS) {
            bytes.copyInto(result, s * SLOT, s * SECTOR, s * SECTOR + SECTOR)
            result[s * SLOT + SECTOR] = 1
        }
        return result
    }

    /**
     * A key of [keyType] with [dump] and the code the dump holds: the UID for Mifare Classic
     * (first 4 or 7 bytes), Ultralight (bytes 0..2 and 4..7, without the check byte) and I-Code 28
     * (the 8-byte UID after its 28 pages); a dump that holds no code gives a zero code to be filled in.
     */
    protected fun keyModelFromDump(dump: ByteArray, keyType: Key): KeysModel = KeysModel().apply {
        this.keyType = keyType.sqlId
        this.dump = dump
        code = when (keyType) {
            Key.Mifare1k -> dump.copyOfRange(0, 4)
            Key.MifareClassic -> dump.copyOfRange(0, 7)
            Key.Ultralight16, Key.Ultralight20, Key.Ultralight41, Key.UltralightC48p ->
                dump.copyOfRange(0, 3) + dump.copyOfRange(4, 8)
            Key.ICode28 -> (ICode.pageCount(keyType) * ICode.PAGE_SIZE).let { dump.copyOfRange(it, it + ICode.CODE_SIZE) }
            else -> ByteArray(keyType.codeLength)
        }
    }

    private companion object {
        const val SECTORS = 16
        const val SECTOR = 64
        const val SLOT = 65
        const val CLASSIC_DUMP = 1024
    }
}
