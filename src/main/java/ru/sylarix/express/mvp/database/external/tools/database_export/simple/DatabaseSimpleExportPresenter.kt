/*
 * Runs a one-shot export of the connected local database to the simple export file and reports the
 * outcome to a view. attach must run first: it injects the dependencies and then builds the
 * repository from the injected context and logger. subscribe then starts an export unless one is
 * already running. export checks the connection and, for an encrypted database, fetches the active
 * cipher name and key. It then subscribes to the repository's event stream on an I/O thread and
 * handles the events on the main thread. The isRunning flag is shared with the repository and the
 * event handlers, and it guards against starting a second export.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export.simple

import android.content.Context
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.database.external.tools.database_export.DatabaseExportRepository
import ru.sylarix.express.mvp.database.external.tools.database_export.ExportConstants
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository

class DatabaseSimpleExportPresenter : DatabaseSimpleExportContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject
    lateinit var securedKeyRepository: SecuredKeyRepository
    @Inject
    lateinit var l: ILogger

    lateinit var repo: DatabaseExportRepository
    lateinit var view: DatabaseSimpleExportContract.View

    /**
     * Each string is resolved from the injected context on first use, so reading one before attach
     * has injected the context throws.
     */
    private val strNoConnection: String by lazy { context.getString(R.string.dbns_no_database_connection) }
    private val strErrorPattern: String by lazy { context.getString(R.string.dbns_export_error_pattern) }
    private val strIEDatabaseIsEncryptedButSKEyIsUnavailable: String by lazy { context.getString(R.string.dbns_export_error_ck_1) }
    private val strIEDatabaseIsEncryptedButFailedToGetKey: String by lazy { context.getString(R.string.dbns_export_error_ck_2) }
    private val strIEDatabaseIsEncryptedButFailedToGetKeyException: String by lazy { context.getString(R.string.dbns_export_error_ck_3) }
    private val strNewerDevicesFinished: String by lazy { context.getString(R.string.dbns_newer_devices_finished) }
    private val strNewerDevicesFinishedEncryptedPattern: String by lazy { context.getString(R.string.dbns_newer_devices_finished_encrypted) }

    /**
     * Set true on Started and false on Error, Success, a stream error or completion; subscribe
     * reads it to refuse a second export, and the same instance is handed to the repository.
     */
    private val isRunning = AtomicBoolean(false)

    /**
     * Holds the export subscription so unsubscribe can dispose it; clear leaves the container
     * usable for a later export.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun export() {
        if (!externalDatabase.state.value.isReady) {
            view.onError(strNoConnection, null)
            return
        }

        var cipherName: String? = null
        var key: String? = null
        // A ready state with no database object is treated as unencrypted.
        val isEncrypted = externalDatabase.state.value.database?.isEncrypted ?: false

        if (isEncrypted) {
            if (!securedKeyRepository.isAvailable) {
                view.onError(strIEDatabaseIsEncryptedButSKEyIsUnavailable, null)
                return
            }

            // If getActivePair throws, both values stay null, so the catch below reports the key
            // error and returns.
            try {
                val activeSecuredKey = securedKeyRepository.getActivePair()
                if (activeSecuredKey == null) {
                    view.onError(strIEDatabaseIsEncryptedButFailedToGetKey, null)
                    return
                }
                // requireNotNull throws into the catch below when the cipher name or the database
                // key is null.
                cipherName = requireNotNull(activeSecuredKey.first?.name)
                key = requireNotNull(activeSecuredKey.second?.databaseKey)
            } catch (e: Throwable) {
                l.e("Failed to get active cipher!", e)
                if (cipherName == null || key == null) {
                    view.onError(strIEDatabaseIsEncryptedButFailedToGetKeyException, null)
                    return
                }
                key = null
            }
        }

        // The key is non-null only for an encrypted database; for an unencrypted one it stays
        // null.
        val d = repo.createObservable(
            with(IB2LocalDatabaseResultExtensions) { externalDatabase.mappers.getOrThrow() },
            isRunning,
            isEncrypted,
            false,
            key,
            ExportConstants.simpleExportFile(context),
            true
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<DatabaseExportRepository.Event>() {
                override fun onNext(t: DatabaseExportRepository.Event) {
                    when (t) {
                        is DatabaseExportRepository.Event.Started -> {
                            isRunning.set(true)
                            view.onStarted()
                        }
                        is DatabaseExportRepository.Event.Message -> {
                            // Progress messages are not shown here
                        }
                        is DatabaseExportRepository.Event.Error -> {
                            isRunning.set(false)
                            // MessageFormat fills the pattern's placeholder with the event
                            // message; a null message is rendered as the text null.
                            val msg = MessageFormat.format(strErrorPattern, t.message)
                            view.onError(msg, null)
                        }
                        is DatabaseExportRepository.Event.Success -> {
                            isRunning.set(false)
                            // cipherName is non-null here whenever isEncrypted is true, because
                            // every path that fails to get it returns before the subscription.
                            val string: String = if (isEncrypted) {
                                MessageFormat.format(
                                    strNewerDevicesFinishedEncryptedPattern,
                                    cipherName
                                )
                            } else {
                                strNewerDevicesFinished
                            }
                            view.onComplete(t.resultFile, string)
                        }
                    }
                }

                // Unlike an Error event, a stream failure also passes the throwable to the view.
                override fun onError(e: Throwable) {
                    isRunning.set(false)
                    l.e("Error on exporting db", e)
                    val msg = MessageFormat.format(strErrorPattern, e.message)
                    view.onError(msg, e)
                }

                override fun onComplete() {
                    isRunning.set(false)
                }
            })

        compositeDisposable.add(d)
    }

    override fun subscribe() {
        // repo is only assigned in attach, so this stops a subscribe that comes before attach.
        if (!::repo.isInitialized) {
            l.e("Repo not initialized, exiting!")
            return
        }
        // Prevents a repeated subscribe, for example after the view is recreated, from starting a
        // parallel export into the same file.
        if (isRunning.get()) {
            l.i("Already started export!")
            return
        }

        export()
    }

    override fun unsubscribe() {
        // Disposes the active export subscription, after which none of the observer callbacks
        // above will run.
        compositeDisposable.clear()
        if (::view.isInitialized) view.close()
    }

    override fun attach(view: DatabaseSimpleExportContract.View): DatabaseSimpleExportPresenter {
        this.view = view
        // Injection must come before the next two lines, which use the injected logger and
        // context.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        repo = DatabaseExportRepository(context, l)
        return this
    }
}
