/*
 * Lets the user pick a dump file through the system chooser and imports it as a KeysModel in a
 * coroutine, then reports either the result or a localized error on the main thread. importFile
 * stores the callback and request code and opens the chooser. subscribe observes
 * RequestedFileLiveData and, once a request code is set, consumes the file stored under that code
 * and passes its intent to importFileDirectly. That method runs AnyDumpImportStrategy and hands
 * the model to the callback together with the destroyed flag, which onDestroy sets before it stops
 * the launcher.
 */
package ru.sylarix.express.utils.saf.dump.importd

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.ext.ActivityExtensions
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.view.model.RequestedFileLiveData

class DumpImportUtil(
    private val appContext: Context,
    private val requestedFileLiveData: RequestedFileLiveData,
    logger: ILogger,
) : IFileImportUtil<KeysModel> {

    /**
     * Imports are launched in the scope this launcher starts, and onDestroy stops it.
     */
    private val cLauncher = CoroutineLauncher()

    /**
     * Set only by importFile, so importFileDirectly with a null action must not run before
     * importFile, or reading this field throws.
     */
    private lateinit var action: IFileImportUtil.OnFileImported<KeysModel>
    /**
     * This stays null until importFile runs, and the observer ignores updates while it is null.
     */
    private var requestCode: Int? = null

    /**
     * Handed to every callback so the receiver can check whether this util was destroyed while the
     * import was running.
     */
    internal val destroyed = AtomicBoolean(false)

    private val l = logger.newInstance().apply { setTag("DumpImportUtil") }

    /**
     * The error strings are lazy, so each resource is read only the first time its error is shown.
     */
    private val strImportIllegalDumpSizePattern by lazy {
        appContext.getString(R.string.ie_unsupported_dump_size)
    }

    private val strImportDumpIntentIsNull by lazy {
        appContext.getString(R.string.ie_import_dump_intent_is_null)
    }

    private val strImportMifareCRCIsWrong by lazy {
        appContext.getString(R.string.ie_import_wrong_mifare_crc)
    }

    private val strUnexpectedDumpSizePattern by lazy {
        appContext.getString(R.string.ie_wrong_dump_size)
    }

    private val strKeyHasNoDump by lazy {
        appContext.getString(R.string.ie_key_has_no_dump)
    }

    private val strInternalError by lazy {
        appContext.getString(R.string.ie_key_import_internal_error)
    }

    override fun importFileDirectly(
        activity: IkeyExpressActivity,
        maxSize: Int?,
        fileIntent: Intent,
        action: IFileImportUtil.OnFileImported<KeysModel>?
    ) {
        cLauncher
            .start()
            .launch {
                try {
                    ensureActive()
                    val strategy: IDumpImportStrategy = AnyDumpImportStrategy()
                    ensureActive()
                    val result = strategy.importFromIntent(appContext, fileIntent)
                    // An action passed in directly takes precedence over the one stored by
                    // importFile.
                    val resultAction = action ?: this@DumpImportUtil.action
                    withContext(Dispatchers.Main) {
                        resultAction.onFileImported(activity, result, destroyed)
                    }
                } catch (e: Throwable) {
                    l.e("Error on importFileDirectly", e)

                    // Cancellation is logged but shows no message, and neither does any failure
                    // that arrives after the coroutine is no longer active.
                    if (!isActive || e is CancellationException) {
                        return@launch
                    }

                    withContext(Dispatchers.Main) {
                        // Each known strategy exception maps to its own string, and numeric
                        // details go into the MessageFormat pattern as arguments.
                        when (e) {
                            is IDumpImportStrategy.IllegalDumpSizeException -> {
                                ActivityExtensions.longMessage(
                                    activity,
                                    MessageFormat.format(
                                        strImportIllegalDumpSizePattern,
                                        e.size
                                    )
                                )
                            }

                            is IDumpImportStrategy.DumpIntentIsNullException -> {
                                ActivityExtensions.longMessage(activity, strImportDumpIntentIsNull)
                            }

                            is IDumpImportStrategy.MifareCRCIsWrongException -> {
                                ActivityExtensions.longMessage(activity, strImportMifareCRCIsWrong)
                            }

                            is IDumpImportStrategy.ExpectedDumpSizeDiffersFromActualSizeException -> {
                                // provided is argument 0 and expected is argument 1 of the
                                // pattern.
                                ActivityExtensions.longMessage(
                                    activity,
                                    MessageFormat.format(
                                        strUnexpectedDumpSizePattern,
                                        e.provided,
                                        e.expected
                                    )
                                )
                            }

                            is IDumpImportStrategy.KeyTypeForImportHasNoDumpException -> {
                                ActivityExtensions.longMessage(activity, strKeyHasNoDump)
                            }

                            else -> {
                                // Any other throwable ends up here, including one thrown by the
                                // callback, because the callback runs inside the same try.
                                ActivityExtensions.longMessage(activity, strInternalError)
                            }
                        }
                    }
                }
            }
    }

    override fun subscribe(
        activity: IkeyExpressActivity,
        lifecycleOwner: LifecycleOwner
    ) {
        val observer = Observer<RequestedFileLiveData.RequestedFile?> { requestedFile ->
            requestCode?:return@Observer

            // The file is taken by consume for the stored request code rather than from the
            // emitted value, and apply runs only when consume returns non-null.
            requestedFileLiveData.consume(
                requestCode!!
            )?.apply {
                // The stored action is passed explicitly, and no size limit is given.
                importFileDirectly(activity, null, this.intent, action)
            }
        }

        // The observer is tied to the owner's lifecycle, so it receives updates only while the
        // owner is active.
        requestedFileLiveData.observe(lifecycleOwner, observer)
    }

    override fun unsubscribe(lifecycleOwner: LifecycleOwner) {
        // This removes every observer registered for this owner on the LiveData, not just the one
        // added by subscribe.
        requestedFileLiveData.removeObservers(lifecycleOwner)
    }

    override fun importFile(
        activity: IkeyExpressActivity,
        requestCode: Int?,
        maxSize: Int?,
        action: IFileImportUtil.OnFileImported<KeysModel>
    ) {
        this.action = action
        // When no code is given, 102040 is used and kept for the observer to match results
        // against.
        this.requestCode = requestCode ?: 102040
        val sIntent = Intent(Intent.ACTION_GET_CONTENT)

        // Any MIME type is accepted, and the content is checked later by its byte length.
        sIntent.type = "*/*"

        val intent = Intent.createChooser(
            sIntent,
            activity.getString(R.string.dei_import_dump_chooser_text)
        )

        // The chosen file is expected back through RequestedFileLiveData under this same code.
        activity.startActivityForResult(intent, this.requestCode!!)
    }

    override fun onDestroy() {
        // The flag is set first so callbacks that are still pending see that the util was
        // destroyed.
        destroyed.set(true)
        cLauncher.stop()
    }
}
