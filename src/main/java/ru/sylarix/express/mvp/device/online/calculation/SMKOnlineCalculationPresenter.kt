package ru.sylarix.express.mvp.device.online.calculation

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
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.device.wizards.CommonStates
import ru.sylarix.express.mvp.device.wizards.IWizardAction1
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.mvp.device.wizards.WizardUILiveData
import ru.sylarix.express.mvp.device.wizards.online.OnlineCopyStates
import ru.sylarix.express.mvp.device.wizards.online.classic.eltis.EltisForRegistryStates
import ru.sylarix.express.mvp.device.wizards.online.classic.mastertag.MasterTagCreateStates
import ru.sylarix.express.mvp.device.wizards.online.classic.mastertag.MasterTagReadStates
import ru.sylarix.express.mvp.device.wizards.online.classic.mastertag.MasterTagCreateUserKeyStates
import ru.sylarix.express.mvp.device.wizards.online.classic.mastertag.MasterTagWriteOnClassicStates
import ru.sylarix.express.mvp.device.wizards.online.classic.metakom.MetakomForRegistryStates
import ru.sylarix.express.mvp.device.wizards.online.faktorial.pin.FaktorialCreatePinStates
import ru.sylarix.express.mvp.device.wizards.online.ultralight.UltralightForRegistryStates
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.log.ILogger

/**
 * Runs a wizard: shows a step, lets a working step do its work and go on to the next one; a step
 * that waits goes on when the user acts.
 */
class SMKOnlineCalculationPresenter : SMKOnlineCalculationContract.Presenter {

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var internalDatabase: IkeyExpressDatabase

    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager

    private lateinit var view: SMKOnlineCalculationContract.View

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

    override fun attach(view: SMKOnlineCalculationContract.View): SMKOnlineCalculationPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or this cast throws ClassCastException.
        liveData.observe(view as LifecycleOwner, uiObserver)
    }

    override fun unsubscribe() {
        liveData.removeObservers(view as LifecycleOwner)
    }

    /**
     * Starts the wizard of the parameters once; a wizard already running goes on.
     */
    override fun start(parameters: SMKOnlineCalculationContract.Parameters?) {
        if (current != null) return
        run(firstState(parameters))
    }

    override fun onAction1() {
        (current as? IWizardAction1)?.let { run(it.onAction1Selected()) }
    }

    override fun cancel() {
        stepJob?.cancel()
        liveData.value = WizardUI.Closed()
    }

    override fun resultKey(): KeysModel? = when (val state = current) {
        is MasterTagCreateStates.MasterTagFinished -> state.key
        is MetakomForRegistryStates.MetakomForRegistrationFinished -> state.key
        else -> null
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
                l.e("Wizard step failed", e)
                CommonStates.ErrorState(liveData, e.message ?: context.getString(R.string.smkon_unknown_error))
            }
            if (next != null) run(next)
        }
    }

    /**
     * The wizards written here: the online copy (no parameters), master tag creation and copy,
     * writing a master tag, a user tag made with a master tag, the Metakom and the Eltis for the
     * registry, the Ultralight for the registry and the Faktorial PIN. Any other is reported as not
     * available.
     */
    private fun firstState(parameters: SMKOnlineCalculationContract.Parameters?): WizardState = when (parameters) {
        null -> OnlineCopyStates.DesignateTagType(liveData)
        is SMKOnlineCalculationContract.Parameters.StartMasterTagCopy ->
            MasterTagReadStates.DesignateTagType(liveData)
        is SMKOnlineCalculationContract.Parameters.StartEltisForRegistry ->
            EltisForRegistryStates.DesignateTagType(liveData)
        is SMKOnlineCalculationContract.Parameters.StartUltralightForRegistration ->
            UltralightForRegistryStates.PrepareTag(liveData)
        is SMKOnlineCalculationContract.Parameters.StartMasterTagCreation ->
            MasterTagCreateStates.DesignateTagType(liveData, parameters.envelopeId, parameters.activeSector, parameters.activeKey)
        is SMKOnlineCalculationContract.Parameters.StartFaktorialPin ->
            FaktorialCreatePinStates.FaktorialCheckTag(parameters.pin, true, liveData)
        is SMKOnlineCalculationContract.Parameters.WriteMasterTag ->
            MasterTagWriteOnClassicStates.DesignateTagType(liveData, parameters.key)
        is SMKOnlineCalculationContract.Parameters.MTCreateUsrKey ->
            MasterTagCreateUserKeyStates.CheckUser(liveData, parameters.key)
        is SMKOnlineCalculationContract.Parameters.StartMetakomForRegistration ->
            MetakomForRegistryStates.DesignateTagType(liveData)
        else -> CommonStates.ErrorState(liveData, context.getString(R.string.smkon_function_unavailable))
    }
}
