package ru.sylarix.express.mvp.device.ikey.v1.dtkparams

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.WriteIkeyEmulationParameterJobProvider
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

class IKeyEPParametersPresenter : IKeyEPParametersContract.Presenter{

    @Inject
    lateinit var jobManager: JobManager


    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var uiState: IKeyEPParametersLiveData


    private lateinit var view: IKeyEPParametersContract.View


    private val cLauncher = CoroutineLauncher()


    /**
     * Must run before any other method, since it sets the view, fills the lateinit injected fields
     * and starts the launcher that updateParameter uses.
     */
    override fun attach(view: IKeyEPParametersContract.View): IKeyEPParametersPresenter {
        this.view=view
        IkeyExpressApplication.getUIComponent().inject(this)
        cLauncher.start()

        l.setTag(javaClass.canonicalName!!)

        return this
    }

    override fun onDestroy() {
        cLauncher.stop()
    }

    override fun subscribe() {
        // Throws if uiState holds no value yet, so the model must be submitted before the first
        // subscribe.
        view.applyUIModel(uiState.value!!)
    }

    override fun unsubscribe() {
        // Saves the view's current model so the next subscribe restores it.
        uiState.submit(view.getUIModel())
    }


    override fun updateParameter(paramValue: Int, parameter: IKeyEPParameters) {
        cLauncher.launch{
           var result = jobManager.startJob(
               WriteIkeyEmulationParameterJobProvider(
                   parameter.valueType,
                   paramValue
               )
           )
            // Only Finished results trigger the message, and the view is touched only on the main
            // thread.
            result.collect { resultData ->
                if (resultData.jobResult is JobResult.Finished<*>){
                    withContext(Dispatchers.Main) {
                        view.shortMessage(R.string.ble_ikey_params_applyed)
                    }
                }
            }

        }

    }
}
