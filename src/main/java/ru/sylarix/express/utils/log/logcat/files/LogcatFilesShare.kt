package ru.sylarix.express.utils.log.logcat.files

import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Builds Android share intents for log archives exposed through [androidx.core.content.FileProvider].
 */
class LogcatFilesShare(
    private val context: Context
) {

    /**
     * Creates a share intent for an archive file.
     *
     * The returned intent grants temporary read access to the file URI and includes it in both
     * `EXTRA_STREAM` and `ClipData`.
     *
     * @param archive archive file to expose through the app FileProvider.
     */
    fun createIntent(archive: File): Intent {
        // The authority must match a declared FileProvider; files outside its configured paths
        // make getUriForFile throw IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "ru.sylarix.express.provider", archive)
        return Intent(Intent.ACTION_SEND).apply {
            type = LOGCAT_ZIP_CONTENT_TYPE
            putExtra(Intent.EXTRA_STREAM, uri)
            // Grant flags apply to the intent's data and ClipData, so the URI is repeated here for
            // the read grant.
            clipData = ClipData.newRawUri(archive.name, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private companion object {
        const val LOGCAT_ZIP_CONTENT_TYPE = "application/zip"
    }
}
