/*
 * Imports a dump for the one key type given at construction from a file returned by a picker
 * intent, and turns it into a KeysModel. All work runs on Dispatchers.IO. The key type must
 * support dumps, and the bytes are read through the inherited loader. They are checked for length
 * and, for Mifare1k, a check byte, then converted to a database dump and a key model. ensureActive
 * between steps lets cancellation stop the import early.
 */
package ru.sylarix.express.utils.saf.dump.importd

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.CRCUltralightMifare

class ExactDumpImportStrategy(
    val keyDef: Key
) : AbstractDumpImportStrategy() {

    /**
     * Supposes that there is a dump file selected as the result of intent
     */
    override suspend fun importFromIntent(
        appContext: Context,
        intent: Intent?
    ): KeysModel = withContext(Dispatchers.IO) {
        val isDumpAvailable = DumpImportExportConstants.isKeyWithDump(keyDef.sqlId)

        if (isDumpAvailable) {
            val bytes = loadByteArrayFromIntent(appContext, intent)

            // Mifare1k and MifareClassic are fixed at 1024 bytes; other types use dumpLength, and
            // a null one makes requireNotNull throw IllegalArgumentException.
            ensureActive()

            // TODO DRY
            val expectedDumpSize = when (keyDef) {
                is Key.Mifare1k,
                is Key.MifareClassic -> 1024
                else -> requireNotNull(keyDef.dumpLength)
            }

            ensureActive()

            // E.g. a 1000-byte file for a Mifare1k (1024 expected) throws with expected=1024 and
            // provided=1000.
            if (expectedDumpSize != bytes.size)
                throw IDumpImportStrategy.ExpectedDumpSizeDiffersFromActualSizeException(expectedDumpSize, bytes.size)

            // Compare to CRC stored in the block#0 of the file containing the dump
            // TODO DRY
            ensureActive()

            if (keyDef is Key.Mifare1k) {
                // Only for Mifare1k: calculateFourBytesXor over bytes 0..3 must equal byte 4. The
                // comparison is done as bytes, so only the low 8 bits of the computed value count.
                val uidAndBCC = bytes.copyOfRange(0, 4)
                val expectedCRCAndBCC = bytes[4]
                val expectedCRC = CRCUltralightMifare.calculateFourBytesXor(uidAndBCC)

                if (expectedCRC.toByte() != expectedCRCAndBCC) {
                    throw IDumpImportStrategy.MifareCRCIsWrongException()
                }
            }

            ensureActive()

            val importedDump = importedDumpToDatabaseDump(bytes, keyDef)

            ensureActive()

            val importedKey = keyModelFromDump(importedDump, keyDef)

            importedKey
        } else {
            // Key types without a dump are rejected before the intent is read at all.
            throw IDumpImportStrategy.KeyTypeForImportHasNoDumpException()
        }
    }
}
