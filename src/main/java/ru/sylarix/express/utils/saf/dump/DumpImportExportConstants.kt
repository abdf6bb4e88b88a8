/*
 * Holds the constants and helpers for importing and exporting dumps: request codes, the file
 * extension, which key types carry dumps and which byte lengths count as valid. Temporary export
 * files live in a "dump" folder under the app's internal files directory. getExportTempFile
 * creates a file there, and deleteCache clears that folder in the background, optionally sparing
 * named files.
 */
package ru.sylarix.express.utils.saf.dump

import android.content.Context
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.keys.Key
import java.io.File
import org.apache.commons.io.FileUtils

class DumpImportExportConstants {
    companion object {
        const val EXPORT_DUMP_REQUEST_CODE = 102030
        const val IMPORT_DUMP_REQUEST_CODE = 102040
        const val SEND_DUMP_REQUEST_CODE = 102031
        const val DUMP_EXPORT_EXTENSION = ".bin"

        private const val DUMP_DIR = "dump"

        val DUMP_KEYS = arrayOf(
            Key.Ultralight16,
            Key.Ultralight20,
            Key.Ultralight41,
            Key.UltralightC48p,
            Key.Mifare1k,
            Key.ICode28,
            Key.DS1996,
            Key.MifareClassic,
            Key.TM2004
        )

        /**
         * Each listed key must have a non-null dumpLength, or initializing the companion throws.
         */
        val VALID_DUMP_LENGTHS = intArrayOf(
            Key.Ultralight16.dumpLength!!,
            Key.Ultralight20.dumpLength!!,
            Key.Ultralight41.dumpLength!!,
            Key.UltralightC48p.dumpLength!!,
            Key.ICode28.dumpLength!!,
            Key.DS1996.dumpLength!!,
            Key.TM2004.dumpLength!!,
            1024
        )

        /**
         * Mifare1k and MifareClassic count as dump keys here even though neither adds a length to
         * VALID_DUMP_LENGTHS.
         */
        fun isKeyWithDump(sqlId: Int): Boolean {
            val key = Key.keyForDatabaseId(sqlId)
            return DUMP_KEYS.contains(key)
        }

        /**
         * Создаёт пустой временный файл с указанным именем в каталоге дампов
         */
        fun getExportTempFile(context: Context, tempFileName: String): File {

            val dirFile = File(context.filesDir, DUMP_DIR)
            // The folder must exist before createNewFile below; the mkdirs result is ignored.
            dirFile.mkdirs()

            val dumpTempFile = File(context.filesDir, "$DUMP_DIR${File.separatorChar}${tempFileName}")
            // Deleting first means a leftover file with the same name comes back empty instead of
            // keeping old content.
            dumpTempFile.delete()
            dumpTempFile.createNewFile()

            return dumpTempFile
        }

        fun deleteCache(context: Context, vararg keepFiles: String) {
            // The deletion runs in a launched coroutine, so files may still exist when this method
            // returns.
            CoroutineLauncher().start().launch {
                // If the folder is missing, listFiles gives null and nothing is deleted.
                File(context.filesDir, DUMP_DIR)
                    .listFiles()
                    ?.forEach {
                        // With no names passed, every entry is deleted; otherwise only entries
                        // whose names exactly match a kept name survive.
                        if (keepFiles.isNotEmpty()) {
                            if (keepFiles.contains(it.name)) {
                                return@forEach
                            } else {
                                FileUtils.deleteQuietly(it)
                            }
                        } else {
                            FileUtils.deleteQuietly(it)
                        }

                    }

            }
        }
    }
}
