/*
 * Turns document URIs into real files and can create a new database from a bundled template asset.
 * Each resolved file's parent folder is stored in settings as the last known base directory. Both
 * suspend functions do their blocking file work on the IO dispatcher.
 */
package ru.sylarix.express.utils.opendatabase

import android.content.Context
import android.net.Uri
import ru.sylarix.express.R
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.saf.SAFUtils
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OpenDatabaseFileAccess @Inject constructor(
    private val context: Context,
    private val settings: DatabaseSettings,
) {
    /**
     * Fails with IOException when the URI has no real filesystem path.
     */
    suspend fun resolve(uri: Uri): File = withContext(Dispatchers.IO) {
        val realPath = SAFUtils.getRealPathFromURI(context, uri)
            ?: throw IOException(context.getString(R.string.db_filepicker_open_error_f_no_path))
        val file = File(realPath)
        rememberDirectory(file)
        file
    }

    suspend fun create(uri: Uri): File = withContext(Dispatchers.IO) {
        val selectedFile = resolve(uri)
        // Example: picking "base" targets a new sibling "base.ib2", while picking "base.DB" keeps
        // the picked file itself.
        val targetFile = if (
            selectedFile.extension.equals("ib2", ignoreCase = true) ||
            selectedFile.extension.equals("db", ignoreCase = true)
        ) {
            selectedFile
        } else {
            File(selectedFile.parentFile, selectedFile.name + ".ib2")
        }

        // A new sibling must not exist yet, and a kept file must be an existing empty regular
        // file, so existing data is never overwritten.
        if (targetFile != selectedFile) {
            if (!targetFile.createNewFile()) {
                throw IOException(context.getString(R.string.ib2_open_file_exists))
            }
        } else if (!targetFile.isFile || targetFile.length() != 0L) {
            throw IOException(context.getString(R.string.ib2_open_file_exists))
        }

        // Fill the new database with the bundled template
        try {
            context.assets.open("dbf/23.ib2").use { input ->
                targetFile.outputStream().use { output -> input.copyTo(output) }
            }
        } catch (error: Exception) {
            // Deletes the partly written target so a failed copy leaves no broken database behind,
            // then rethrows.
            targetFile.delete()
            throw error
        }

        // Once the ".ib2" sibling holds the template, the empty picked file is removed.
        if (selectedFile != targetFile && selectedFile.isFile && selectedFile.length() == 0L) {
            selectedFile.delete()
        }

        targetFile
    }

    /**
     * Skips folders that are missing or unreadable, leaving the stored setting unchanged.
     */
    fun rememberDirectory(file: File) {
        val parent = file.parentFile
            ?.takeIf { it.isDirectory && it.canRead() }
            ?: return
        settings.lastKnownDBBaseDir = parent.path
    }
}
