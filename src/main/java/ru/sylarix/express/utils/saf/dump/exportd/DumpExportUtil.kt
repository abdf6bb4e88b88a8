/*
 * Exports a key's stored dump as a binary file and lets the user share or save it. exportFile
 * checks the key type, the presence of code and dump, and their lengths. If all checks pass, it
 * launches a coroutine that writes a copy of the dump to a temp file named after the code. It then
 * switches to the main thread to show a share / cancel / save dialog. The file write runs on a
 * private cached thread pool bridged through suspendCancellableCoroutine, and dismiss stops the
 * coroutine launcher used for each export.
 */
package ru.sylarix.express.utils.saf.dump.exportd

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.text.MessageFormat
import java.util.LinkedList
import java.util.concurrent.Executors

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileExportUtil
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

class DumpExportUtil(logger: ILogger,
                     private val uiIcons: UIIcons,
                     private val appContext: Context) : IFileExportUtil<KeysModel> {

    /**
     * A separate logger instance derived from the constructor's logger and tagged in init, so
     * export messages carry their own tag.
     */
    private val exportLogger : ILogger
    /**
     * Strings are resolved from appContext on first use. This one is a MessageFormat pattern that
     * receives the key's localized name.
     */
    private val strKeyHasNoDump by lazy { appContext.getString(R.string.dei_key_has_no_dump) }
    private val strKeyModelNotSet by lazy { appContext.getString(R.string.dei_key_model_not_set) }
    private val strKeyModelWrongLength by lazy { appContext.getString(R.string.dei_key_model_malformed) }
    private val strSelectAction by lazy { appContext.getString(R.string.dei_select_action) }
    private val strMultiplyActions by lazy { appContext.getString(R.string.dei_select_action_message) }
    private val strFailedToExportBin by lazy { appContext.getString(R.string.dei_internal_error) }

    private val strCancel by lazy { appContext.getString(R.string.cs_cancel) }
    private val strSave by lazy { appContext.getString(R.string.sf_save) }
    private val strShare by lazy { appContext.getString(R.string.sf_share) }

    /**
     * Started for each export in exportFile and stopped by dismiss.
     */
    private val cLauncher = CoroutineLauncher()
    /**
     * Blocking file I/O runs on these threads rather than on the coroutine's dispatcher; the pool
     * creates threads as needed.
     */
    private val externalThreadPool = Executors.newCachedThreadPool()

    init {
        exportLogger = logger.newInstance()
        exportLogger.setTag("DumpExport")
    }

    /**
     * The checks run in order: dump-capable key type, then non-null code and dump, then exact
     * lengths. Each failure shows one short message and returns without writing anything.
     */
    override fun exportFile(activity: IkeyExpressActivity, fileName: String?, mimeType: String?, exportObject: KeysModel) {
        val keyId = exportObject.keyType
        val key = Key.keyForDatabaseId(keyId)
        // Keys not listed in DUMP_KEYS cannot be exported; the message names the key type.
        if (!DumpImportExportConstants.DUMP_KEYS.contains(key)) {
            ActivityExtensions.shortMessage(activity,
                    MessageFormat.format(strKeyHasNoDump, key.localizedName(activity))
            )
            return
        }

        // If either code or dump is null, only the strKeyModelNotSet message is shown.
        if (exportObject.code != null && exportObject.dump != null) {
            val code = exportObject.code!!
            val dump = exportObject.dump!!
            // The key must define a dumpLength, and both arrays must match the key's lengths
            // exactly; otherwise the model is reported as malformed.
            if (code.size == key.codeLength && key.dumpLength != null && dump.size == key.dumpLength!!) {
                cLauncher.start()
                        .launch {
                            // copyOf takes private snapshots, so the background write and the file
                            // name use fixed bytes.
                            val ccode = exportObject.code.copyOf()
                            val cdump = exportObject.dump.copyOf()
                            // The same name serves as the temp file name, the share title and
                            // text, and the suggested name when saving.
                            val fName = "${Hex.toHexString(ccode)}.bin"
                            val tmp = DumpImportExportConstants.getExportTempFile(activity, fName)
                            val result = writeByteArrayToFile(cdump, tmp, Key.keyForDatabaseId(exportObject.keyType))

                            // The dialog and toast messages touch UI, so they run on the main
                            // dispatcher after the write resumes.
                            withContext(Dispatchers.Main) {
                                if (result) {
                                    activity.showAlertDialog(
                                            strSelectAction,
                                            uiIcons.commonIcons.menuUpload(),
                                            true,
                                            strMultiplyActions,
                                            0,
                                                    strShare, DialogInterface.OnClickListener { dialog, _ ->
                                                // share intent
                                                val shareIntent = Intent()
                                                shareIntent.action = Intent.ACTION_SEND
                                                // Lets the receiving app read the content URI
                                                // without broader file access.
                                                shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                shareIntent.type = "application/octet-stream"
                                                // Converts the temp file into a content URI under
                                                // this authority; the file must sit in a location
                                                // that provider exposes.
                                                val uri = FileProvider.getUriForFile(activity,
                                                        "ru.sylarix.express.provider", tmp)
                                                shareIntent.putExtra(Intent.EXTRA_TITLE, fName)
                                                shareIntent.putExtra(Intent.EXTRA_TEXT, fName)
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                                                activity.startActivity(shareIntent)

                                                dialog.cancel()
                                            },
                                            null,
                                            strCancel,
                                            DialogInterface.OnClickListener { dialog, _ ->
                                                dialog.cancel()
                                            },
                                            null,
                                            strSave,
                                            DialogInterface.OnClickListener { dialog, _ ->
                                                activity.keepCacheFile.set(tmp.name)
                                                activity.fileSaver
                                                        .saveFile(activity, tmp, DumpImportExportConstants.EXPORT_DUMP_REQUEST_CODE,
                                                                fName, null, null, null, null, null, true)

                                                dialog.cancel()
                                            },
                                            null,
                                            null
                                    )
                                } else {
                                    // Reached when writeByteArrayToFile returns false, meaning an
                                    // exception occurred during the write.
                                    ActivityExtensions.shortMessage(activity, strFailedToExportBin)
                                }
                            }
                        }
            } else {
                ActivityExtensions.shortMessage(activity, strKeyModelWrongLength)
            }
        } else {
            ActivityExtensions.shortMessage(activity, strKeyModelNotSet)
        }
    }

    /**
     * Writes the dump on the shared thread pool and suspends until the write ends. Returns true on
     * success and false on a write error.
     */
    private suspend fun writeByteArrayToFile(src: ByteArray, tmpFile: File, keyDef : Key): Boolean = suspendCancellableCoroutine { cont ->
        val future = externalThreadPool.submit {
            try {
                // Deleting first means the new file never keeps stale bytes from an earlier
                // export; a missing file is not an error here.
                tmpFile.delete()
                tmpFile.createNewFile()

                // Mifare Classic dumps are stored in 65-byte chunks; only the first 64 bytes of each are written
                val byteArray = if (keyDef is Key.Mifare1k || keyDef is Key.MifareClassic) {
                    val list = LinkedList<Byte>()
                    // For example, a 130-byte dump splits into chunks 0–64 and 65–129; bytes 0–63
                    // and 65–128 are kept, so 128 bytes are written.
                    src.toList().chunked(65) {
                        list.addAll(it.subList(0, 64))
                    }
                    list.toByteArray()
                } else src

                // use closes the stream even if write throws; any exception goes to the catch
                // block below.
                FileOutputStream(tmpFile).use {
                    it.write(byteArray)
                    it.flush()
                }

                // Checking isActive avoids resuming a continuation that was already cancelled.
                if (cont.isActive) cont.resume(true)
            } catch (error: Throwable) {
                exportLogger.e("Failed to write temp dump file:", error)
                // The failure is reported as false, so the caller shows the failure message.
                if (cont.isActive) cont.resume(false)
            }
        }

        // If the awaiting coroutine is cancelled, the pool task is cancelled with interruption,
        // and the isActive checks keep it from resuming afterwards.
        cont.invokeOnCancellation {
            future.cancel(true)
        }
    }

    /**
     * Stops the launcher that exportFile starts for each export.
     */
    override fun dismiss() {
        cLauncher.stop()
    }
}
