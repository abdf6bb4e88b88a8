/*
 * Reads a dump's bytes from an intent on the IO dispatcher, picks the key type whose dump length
 * equals the byte count, and converts the bytes into a KeysModel through the base-class helpers.
 * Length alone decides every type except a 1024-byte dump, where the fifth byte is compared with
 * the XOR of the first four to choose between Mifare1k and MifareClassic.
 */
package ru.sylarix.express.utils.saf.dump.importd

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key
import ru.sylarix.keys.Key.DS1996
import ru.sylarix.keys.Key.ICode28
import ru.sylarix.keys.Key.Mifare1k
import ru.sylarix.keys.Key.MifareClassic
import ru.sylarix.keys.Key.TM2004
import ru.sylarix.keys.Key.Ultralight16
import ru.sylarix.keys.Key.Ultralight20
import ru.sylarix.keys.Key.Ultralight41
import ru.sylarix.keys.Key.UltralightC48p
import ru.sylarix.keys.crc.CRCUltralightMifare

/**
 * Стратегия импорта дампа,
 * который максимально похож на ключ
 */
class AnyDumpImportStrategy : AbstractDumpImportStrategy() {

    override suspend fun importFromIntent(
        appContext: Context,
        intent: Intent?
    ): KeysModel = withContext(Dispatchers.IO) {
        // Cancellation is checked between each slow step, so a cancelled import stops before it
        // reads, classifies or converts the data.
        ensureActive()
        val loadedIntoArray = loadByteArrayFromIntent(appContext, intent)

        ensureActive()
        // Branches are tried top to bottom, so if two types share a dump length, the earlier one
        // wins.
        val keyType: Key = when {
            // находим совпадающий ключ. если длина не совпадает ни с одним
            // то выбрасываем исключение об ошибке
            Ultralight16.dumpLength == loadedIntoArray.size -> Ultralight16
            Ultralight20.dumpLength == loadedIntoArray.size -> Ultralight20
            Ultralight41.dumpLength == loadedIntoArray.size -> Ultralight41
            UltralightC48p.dumpLength == loadedIntoArray.size -> UltralightC48p
            ICode28.dumpLength == loadedIntoArray.size -> ICode28
            DS1996.dumpLength == loadedIntoArray.size -> DS1996
            TM2004.dumpLength == loadedIntoArray.size -> TM2004

            // This is reached only when no listed length matched, so any size other than 1024
            // fails here; for example, a 1000-byte file throws with size 1000.
            1024 != loadedIntoArray.size -> {
                throw IDumpImportStrategy.IllegalDumpSizeException(loadedIntoArray.size)
            }

            // теперь выбираем между Mifare 1k и MifareClassic
            // правило:
            // у Mifare1k пятый байт равен XOR первых четырёх байт
            // если CRC не совпадает, то это MifareClassic
            else -> {
                ensureActive()
                // The array is known to hold 1024 bytes at this point, so indices 0 to 4 exist.
                val calculatedXor = CRCUltralightMifare.calculateFourBytesXor(
                    loadedIntoArray.copyOfRange(0, 4)
                )
                // Only the low 8 bits of the computed XOR are compared with byte 4, through
                // toByte.
                if (calculatedXor.toByte() == loadedIntoArray[4]) {
                    Mifare1k
                } else {
                    MifareClassic
                }
            }
        }

        ensureActive()
        // The same key type feeds both conversion steps, so the bytes are read with one layout
        // throughout.
        val result = importedDumpToDatabaseDump(loadedIntoArray, keyType)
        ensureActive()
        keyModelFromDump(result, keyType)
    }
}
