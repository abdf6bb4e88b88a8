/*
 * Drives an archive export for a view. attach stores the view and injects dependencies. subscribe
 * starts the export once and routes progress, error and completion messages to the view. onDestroy
 * aborts the running strategy. The strategy reports through a LiveData, so messages are kept while
 * the view is unsubscribed, and the latest one reaches the view when it observes again. attach
 * must come before the other calls, because export needs the injected context and logger.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive.export

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy.ExportProcessMessage
import ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy.ExportStrategyFactory
import ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy.IExportArchiveStrategy
import ru.sylarix.express.utils.log.ILogger

class TMD5SArchiveExportPresenter : TMD5SArchiveExportContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    private lateinit var strategy: IExportArchiveStrategy
    private lateinit var view: TMD5SArchiveExportContract.View
    private val liveData: MutableLiveData<ExportProcessMessage> = MutableLiveData<ExportProcessMessage>()
    /**
     * Makes repeated subscribe calls start only one export per presenter; later calls only observe
     * again.
     */
    private val started: AtomicBoolean = AtomicBoolean(false)

    override fun export() {
        val exportOption = view.getStrategy()
        try {
            // Unsupported option ids make the factory throw, and empty parameters fail the
            // strategy's require checks; both reach the catch below and go to view.onError.
            strategy = ExportStrategyFactory.createExportStrategy(exportOption, view.getParameters(),
                    ExportStrategyFactory.tempExportFile(exportOption, context), l)
            strategy.start { liveData.postValue(it) }
        } catch (t: Throwable) {
            view.onError(t)
        }
    }

    override fun onDestroy() {
        if (::strategy.isInitialized) strategy.abort()
    }

    override fun subscribe() {
        if (started.compareAndSet(false, true)) {
            export()
        }
        // The view must also be a LifecycleOwner or this cast throws; LiveData stops delivering
        // once that owner is destroyed.
        liveData.observe(view as LifecycleOwner, Observer {
            when (it) {
                is ExportProcessMessage.ExportError -> view.onError(it.tr)
                is ExportProcessMessage.ExportFinished -> view.onComplete(it.result)
                is ExportProcessMessage.ExportProgress -> view.updateCounter(it.currentOperation, it.overallOperations)
            }
        })
    }

    override fun unsubscribe() {
        liveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: TMD5SArchiveExportContract.View): TMD5SArchiveExportPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }
}
