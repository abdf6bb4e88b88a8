/*
 * Copies a file from the app sandbox into a document the user picks through the system
 * create-document screen. launchSaveIntentRequest opens that screen under the configured request
 * code. The caller later passes the returned Intent to saveFileAt, which suspends while the
 * blocking copy runs on a separate thread pool. The outcome is reported through the abstract
 * callbacks on the main thread. abortSaving stops the coroutine launcher, and if the waiting
 * coroutine is cancelled its copy task is cancelled with interruption.
 */
package ru.sylarix.express.utils.saf

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

abstract class AbstractCoroutineActivityLauncherFileSaver(
    private val params: Parameters,
    private val l: ILogger?
) : IActivityLauncherFileSaver {
    /**
     * Blocking copies run on threads from this pool, so cancelling a save can interrupt its thread
     * through the returned Future.
     */
    private val externalThreadPool = Executors.newCachedThreadPool()
    private val cLauncher = CoroutineLauncher()

    data class Parameters(
        val fileToSave: File,
        val requestCode: Int,
        val filename: String?,
        val mimeType: String?,
        val savingInProcessMessage: String?,
        val successfullySavedMessage: String?,
        val failedToSaveMessage: String?,
        val abortedByUserMessage: String?,
        val deleteFileAfterSaved: Boolean
    )

    override fun launchSaveIntentRequest(activity: Activity) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // With no MIME type the picker accepts any type. EXTRA_TITLE is added only for a
            // non-null filename.
            type = params.mimeType ?: "*/*"
            params.filename?.let { putExtra(Intent.EXTRA_TITLE, it) }
        }
        activity.startActivityForResult(intent, params.requestCode)
    }

    override fun requestCode(): Int = params.requestCode

    override fun saveFileAt(activityResult: Intent, context: Context) {

        // The launcher is started before every launch; abortSaving stops it.
        cLauncher.start()

        cLauncher.launch {
            withContext(Dispatchers.IO) {
                try {
                    // Callbacks switch to Main, while the copy itself is awaited from IO.
                    withContext(Dispatchers.Main) { savingInProcess(params.savingInProcessMessage) }
                    saveFileInternal(context, activityResult)
                    withContext(Dispatchers.Main) { fileSuccessfullySaved(params.successfullySavedMessage) }
                } catch (t: Throwable) {
                    // NonCancellable lets this callback run even when the coroutine was cancelled.
                    // A plain withContext would throw again at once.
                    withContext(NonCancellable + Dispatchers.Main) {
                        // Cancellation is reported as a user abort, not logged. Any other
                        // throwable is logged and reported as a failure.
                        if (t is CancellationException) {
                            abortedByUser(params.abortedByUserMessage)
                        } else {
                            l?.e("Failed to export file ${params.fileToSave.name} from sandbox!", t)
                            failedToSaveFile(params.failedToSaveMessage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true whenever it returns normally; every failure arrives as an exception instead.
     */
    internal suspend fun saveFileInternal(context: Context, intent: Intent): Boolean =
        suspendCancellableCoroutine<Boolean> { cont ->
            val saveFuture = externalThreadPool.submit {
                try {
                    val contentResolver = context.contentResolver
                    // A result Intent without a data URI throws here, which resumes the coroutine
                    // with that error and leads to the failure callback.
                    requireNotNull(intent.data).let { uri ->
                        contentResolver.openOutputStream(uri).use { outputStream ->
                            FileInputStream(params.fileToSave).use { inputStream ->
                                IOUtils.copy(inputStream, outputStream)
                            }
                        }
                        // The source is deleted only after the copy finished and the target
                        // stream closed without throwing; the delete result is ignored.
                        if (params.deleteFileAfterSaved)
                            params.fileToSave.delete()
                    }
                    cont.resume(true)
                } catch (error: Throwable) {
                    cont.resumeWithException(error)
                }
            }
            cont.invokeOnCancellation {
                saveFuture.cancel(true) // abort if current coroutine is cancelled
            }
        }

    override fun abortSaving() {
        cLauncher.stop()
    }
}
