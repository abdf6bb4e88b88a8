package ru.sylarix.express.mvp.device.shared.purge

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.mvp.device.wizards.CommonStates
import ru.sylarix.express.mvp.device.wizards.IWizardAction1
import ru.sylarix.express.mvp.device.wizards.IWizardAction2
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.calc.purge.SimplePurgeStates
import ru.sylarix.express.utils.log.ILogger

/**
 * Runs the purge wizard: shows a step, lets a working step do its work and go on; a step that
 * waits goes on when the user acts.
 */
class SimplePurgePresenter : SimplePurgeContract.Presenter {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var jobManager: JobManager

    private lateinit var view: SimplePurgeContract.View

    private val liveData = WizardUILiveData()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var stepJob: Job? = null

    private var current: WizardState? = null

    private val uiObserver = Observer<WizardUI> { ui ->
        if (ui is WizardUI.Closed) {
            view.close()
            ui.runAfterClose?.invoke()
        } else {
            view.renderUI(ui)
        }
    }

    override fun attach(view: SimplePurgeContract.View): SimplePurgePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun subscribe() {
        liveData.observe(view as LifecycleOwner, uiObserver)
    }

    override fun unsubscribe() {
        liveData.removeObservers(view as LifecycleOwner)
    }

    override fun start() {
        if (current != null) return
        run(SimplePurgeStates.SelectPurgeAlgo(liveData))
    }

    override fun onAction1() {
        (current as? IWizardAction1)?.let { run(it.onAction1Selected()) }
    }

    override fun onAction2() {
        val state = current
        if (state is IWizardAction2) run(state.onAction2Selected()) else cancel()
    }

    override fun cancel() {
        stepJob?.cancel()
        liveData.value = WizardUI.Closed()
    }

    override fun onDestroy() {
        scope.cancel()
    }

    private fun run(state: WizardState) {
        current = state
        liveData.value = state.initialState()
        if (!state.intermediateState) return
        stepJob = scope.launch {
            val next = try {
                withContext(Dispatchers.IO) { state.nextState() }
            } catch (e: Throwable) {
                l.e("Purge step failed", e)
                CommonStates.ErrorState(liveData, e.message ?: context.getString(R.string.smkon_unknown_error),
                    context.getString(R.string.wms_job_name_purge))
            }
            if (next != null) run(next)
        }
    }
}
