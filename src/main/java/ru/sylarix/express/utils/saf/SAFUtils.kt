package ru.sylarix.express.utils.saf

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helpers for files picked through the Storage Access Framework.
 */
object SAFUtils {

    /**
     * Display name of the document at [uri], or null when the provider does not give one.
     */
    @JvmStatic
    fun getFileName(uri: Uri, context: Context): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.lastPathSegment
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }

    /**
     * Size in bytes of the document at [uri]; -1 when unknown.
     */
    @JvmStatic
    fun getFileSize(context: Context, uri: Uri): Long {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path?.let { File(it).length() } ?: -1L
        return context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
            if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else -1L
        } ?: -1L
    }

    /**
     * Copies the document at [uri] into the app's cache as [name]; an existing file of that name
     * is replaced.
     */
    suspend fun copyFileFromUriToCacheSuspendable(context: Context, uri: Uri, name: String): File =
        withContext(Dispatchers.IO) {
            val target = File(context.cacheDir, name)
            val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
            input.use { src -> target.outputStream().use { dst -> src.copyTo(dst) } }
            target
        }

    /**
     * The filesystem path behind [uri]: a file URI's path, a local-storage document's path
     * ("primary:dir/file" is on the shared storage) or a "raw:" document id's path; null when the
     * document has no path.
     */
    @JvmStatic
    fun getRealPathFromURI(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        val documentId = try {
            if (DocumentsContract.isDocumentUri(context, uri)) DocumentsContract.getDocumentId(uri)
            else if (DocumentsContract.isTreeUri(uri)) DocumentsContract.getTreeDocumentId(uri)
            else null
        } catch (e: IllegalArgumentException) {
            null
        } ?: return null
        if (documentId.startsWith(RAW_PREFIX)) return documentId.removePrefix(RAW_PREFIX)
        if (uri.authority == EXTERNAL_STORAGE_AUTHORITY) {
            val parts = documentId.split(":", limit = 2)
            val relative = parts.getOrElse(1) { "" }
            val root = if (parts[0].equals("primary", ignoreCase = true)) {
                Environment.getExternalStorageDirectory().path
            } else {
                "/storage/${parts[0]}"
            }
            return if (relative.isEmpty()) root else "$root/$relative"
        }
        return null
    }

    /**
     * Name of an exported database: its name with characters a file name may not hold replaced by
     * "_", then the date and time, e.g. "Home_2025-01-12_14-05.ib2".
     */
    @JvmStatic
    fun buildExportFileName(databaseName: String, locale: Locale): String {
        val safe = databaseName.trim().replace(FORBIDDEN_CHARS, "_").ifEmpty { "database" }
        val stamp = SimpleDateFormat("yyyy-MM-dd_HH-mm", locale).format(Date())
        return "${safe}_$stamp.ib2"
    }

    private const val RAW_PREFIX = "raw:"
    private const val EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents"
    private val FORBIDDEN_CHARS = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")
}
