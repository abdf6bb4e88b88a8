package ru.sylarix.express.mvp.device.shared.slmode

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MFPlusSLMode
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.InitSLModeJob
import ru.sylarix.express.utils.CoroutineLauncher

/**
 * Runs the security level switch on the TMD-5S; without a TMD-5S the view is told and nothing
 * runs.
 */
class MFPlusSLModeInitPresenter : MFPlusSLModeInitContract.Presenter {

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private lateinit var view: MFPlusSLModeInitContract.View

    private val cLauncher = CoroutineLauncher()

    override fun initSLMode3(masterKey: ByteArray, cardConfig: ByteArray, l3switch: ByteArray) =
        initSLMode(masterKey, cardConfig, l3switch, MFPlusSLMode.SL3)

    override fun initSLMode1(masterKey: ByteArray, cardConfig: ByteArray, l3switch: ByteArray) =
        initSLMode(masterKey, cardConfig, l3switch, MFPlusSLMode.SL1)

    private fun initSLMode(masterKey: ByteArray, cardConfig: ByteArray, l3switch: ByteArray, mode: MFPlusSLMode) {
        if (deviceViewModel.getAsBleTMD5S() == null) {
            view.onNoDeviceConnection()
            return
        }
        cLauncher.launch {
            jobManager.startJob(InitSLModeJob(masterKey, cardConfig, l3switch, mode)).collect {
                if (it.jobResult is JobResult.Finished) {
                    withContext(Dispatchers.Main) { view.runOnSuccess() }
                }
            }
        }
    }

    override fun subscribe() {
        cLauncher.start()
    }

    override fun unsubscribe() {
        cLauncher.stop()
    }

    override fun attach(view: MFPlusSLModeInitContract.View): MFPlusSLModeInitPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }
}
