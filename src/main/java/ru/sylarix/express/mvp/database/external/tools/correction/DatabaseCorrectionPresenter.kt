/*
 * Drives the database correction screen by running the repository's normalization and recording
 * each streamed fix result in a shared log model. It keeps the view's warning text and start
 * button in step with both the run state and the external database connection. attach must be
 * called first, since it injects dependencies and stores the view; subscribe and unsubscribe then
 * bind both observers to the view, which must be a LifecycleOwner. Result callbacks mutate the
 * current model in place and repost it, so the log grows during a run and is replaced only when a
 * new run starts. Stopping or unsubscribing disposes the repository work and, if a run was active,
 * appends a cancellation entry.
 */
package ru.sylarix.express.mvp.database.external.tools.correction

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import dagger.Lazy
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState

class DatabaseCorrectionPresenter
    : DatabaseCorrectionContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var databaseCorrectionRepository: Lazy<DatabaseCorrectionRepository>
    @Inject
    lateinit var databaseUI: ExternalDatabaseUI
    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager

    private lateinit var view: DatabaseCorrectionContract.View
    private val liveData = DatabaseCorrectionLiveData()
    private val counter = AtomicLong(0L)

    // These strings are resolved lazily because context is only injected in attach; reading it
    // during construction would throw UninitializedPropertyAccessException.
    private val strConnectFirst by lazy { context.getString(R.string.dfr_connect_database_first) }
    private val strRunning by lazy { context.getString(R.string.dfr_frag_running_warning) }
    private val strFail by lazy { context.getString(R.string.dfr_frag_error) }
    private val strOk by lazy { context.getString(R.string.dfr_frag_done) }

    // Observers
    private val databaseConnectionObserver = Observer<IB2LocalDatabaseState> {
        // While connected, the button is enabled only when no run is active; a missing model
        // counts as idle.
        if (it.isReady){
            val running = liveData.value?.isRunning == true
            view.setWarning(if (running) strRunning else null)
            view.startButtonEnabled(!running)
        } else {
            view.setWarning(strConnectFirst)
            view.startButtonEnabled(false)
        }
    }
    private val uiObserver = Observer<DatabaseCorrectionLiveData.Model> {
        if (it.isRunning){
            view.setWarning(strRunning)
            view.startButtonEnabled(false)
        } else {
            // With no run active, the connection state alone decides the warning and the button.
            view.setWarning((if(externalDatabase.state.value!!.isReady) null else strConnectFirst))
            view.startButtonEnabled(externalDatabase.state.value!!.isReady)
        }
        // The whole log is passed on every change, so the view redraws from the full list.
        view.updateLog(it.logItems)
    }

    override fun startCorrection(fixSearch: Boolean) {
        databaseUI.wipe()
        counter.set(0L)
        // A fresh model with an empty log replaces the old one synchronously through setValue, so
        // the first callback already finds isRunning true and entries from the previous run are
        // dropped.
        liveData.value = DatabaseCorrectionLiveData.Model(true)
        databaseCorrectionRepository.get().normalizeDatabase(externalDatabase.mappers.getOrNull(),
            fixSearch = fixSearch,
            obs = object : DisposableObserver<DatabaseCorrectionRepository.FixResult>(){
            override fun onComplete() {
                liveData.value?.let { l ->
                    counter.incrementAndGet()
                    l.isRunning = false
                    liveData.submit(l)
                }
                view.shortMessage(strOk)
            }

            override fun onNext(t: DatabaseCorrectionRepository.FixResult) {
                liveData.value?.let { l ->
                    counter.incrementAndGet()
                    l.isRunning = true
                    l.logItems.addLast(DatabaseCorrectionLogItem(counter.incrementAndGet(), t))
                    liveData.submit(l)
                }
            }

            // On failure the log is kept but no entry records the error; the failure shows only as
            // a short message.
            override fun onError(e: Throwable) {
                liveData.value?.let { l ->
                    l.isRunning = false
                    liveData.submit(l)
                }
                view.shortMessage(strFail)
            }

        })
    }

    override fun stopCorrection() {
        finishCorrection()
    }

    override fun subscribe() {
        externalDatabase.liveData.observe(view as LifecycleOwner, databaseConnectionObserver)
        liveData.observe(view as LifecycleOwner, uiObserver)
    }

    override fun unsubscribe() {
        finishCorrection()
        externalDatabase.liveData.removeObservers(view as LifecycleOwner)
        liveData.removeObservers(view as LifecycleOwner)
    }

    // The cancellation entry is added only when a run was active, but the model is reposted either
    // way so observers refresh.
    private fun finishCorrection(){
        databaseCorrectionRepository.get().dispose()
        liveData.value?.let { l ->
            if(l.isRunning){
                counter.incrementAndGet()
                l.isRunning = false
                l.logItems.addLast(
                    DatabaseCorrectionLogItem(
                        counter.incrementAndGet(),
                        DatabaseCorrectionRepository.FixResult.Finished(
                            "Canceled by user", false
                        )
                    )
                )
            }
            liveData.submit(l)
        }
    }

    override fun attach(view: DatabaseCorrectionContract.View): DatabaseCorrectionPresenter {
        // Injection happens here rather than in a constructor, so the injected fields and lazy
        // strings are usable only after attach.
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        return this
    }


}
