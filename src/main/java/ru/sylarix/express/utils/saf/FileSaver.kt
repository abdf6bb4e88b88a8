package ru.sylarix.express.utils.saf

import android.app.Activity
import android.content.Context
import java.io.File
import ru.sylarix.express.R
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.log.ILogger

/**
 * SAF file saver
 */
class FileSaver {


    /**
     * Resolved on first use, after the constructor has set appContext, so declaring these above
     * appContext is safe.
     */
    private val strSavingFile by lazy {
        appContext.getString(R.string.sf_saving)
    }
    private val strFileSaved by lazy {
        appContext.getString(R.string.sf_saved)
    }
    private val strFailedToSaveFile by lazy {
        appContext.getString(R.string.sf_failed_to_save)
    }
    private val strFileSaveAborted by lazy {
        appContext.getString(R.string.sf_aborted)
    }

    private val appContext: Context
    private val logger: ILogger
    /**
     * Overwritten by every saveFile call, so only the latest save operation is reachable here.
     */
    var saveOperationImpl: IActivityLauncherFileSaver? = null

    constructor(logger: ILogger, appContext: Context) : super() {
        // The tag is set on the instance returned by newInstance, not on the logger passed in.
        this.logger = logger.newInstance().apply { setTag("SFL") }
        this.appContext = appContext
    }

    /**
     * Save file to user access
     * @param activity that does this action
     * @param fileToSave to save
     * @param requestCode in onActivityResult
     * @param filename to suggest user
     * @param mimeType - mime type to use for action
     * @param savingInProcessMessage message shown while saving (default one if not set)
     * @param successfullySavedMessage message shown when saved (default one if not set)
     * @param failedToSaveMessage message shown when saving failed (default one if not set)
     * @param abortedByUserMessage message shown when aborted by user (default one if not set)
     * @param deleteFileAfterSaved - to delete file after it was saved
     */
    fun saveFile(
        activity: Activity,
        fileToSave: File,
        requestCode: Int,
        filename: String? = null,
        mimeType: String? = null,
        savingInProcessMessage: String? = null,
        successfullySavedMessage: String? = null,
        failedToSaveMessage: String? = null,
        abortedByUserMessage: String? = null,
        deleteFileAfterSaved: Boolean
    ) {
        // Each callback shows the caller's message if one was given, otherwise the matching
        // default string.
        object : AbstractCoroutineActivityLauncherFileSaver(
            AbstractCoroutineActivityLauncherFileSaver.Parameters(
                fileToSave = fileToSave,
                requestCode = requestCode,
                filename = filename,
                mimeType = mimeType,
                savingInProcessMessage = savingInProcessMessage,
                successfullySavedMessage = successfullySavedMessage,
                failedToSaveMessage = failedToSaveMessage,
                abortedByUserMessage = abortedByUserMessage,
                deleteFileAfterSaved = deleteFileAfterSaved
            ),
            logger
        ) {
            override fun savingInProcess(msg: String?) {
                saveFileMessage(activity, msg, strSavingFile)
            }

            override fun fileSuccessfullySaved(msg: String?) {
                saveFileMessage(activity, msg, strFileSaved)
            }

            override fun failedToSaveFile(msg: String?) {
                saveFileMessage(activity, msg, strFailedToSaveFile)
            }

            override fun abortedByUser(msg: String?) {
                saveFileMessage(activity, msg, strFileSaveAborted)
            }
        }.run {
            apply {
                // The launch runs before the saver is stored, so if launching throws,
                // saveOperationImpl keeps its previous value.
                launchSaveIntentRequest(activity)
                saveOperationImpl = this
            }
        }
    }

    /**
     * Any Throwable from showing the message is caught and only logged, so a failed toast never
     * breaks the save flow. The exception itself is not written to the log.
     */
    private fun saveFileMessage(activity: Activity, msg: String?, defaultMessage: String) {
        try {
            activity.shortMessage(msg ?: defaultMessage)
        } catch (e: Throwable) {
            logger.e("Failed to toast message")
        }
    }


}
