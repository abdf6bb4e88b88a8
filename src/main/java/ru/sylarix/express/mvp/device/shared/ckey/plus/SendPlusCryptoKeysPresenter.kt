package ru.sylarix.express.mvp.device.shared.ckey.plus

import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.SendMFPlusCryptoKeysJob
import ru.sylarix.express.utils.CoroutineLauncher

/**
 * Sends the access keys A and B of a Mifare Plus sector to the TMD-5S, for reading or writing the
 * sector next.
 */
class SendPlusCryptoKeysPresenter : SendPlusCryptoKeysContract.Presenter {

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private lateinit var view: SendPlusCryptoKeysContract.View

    private val cLauncher = CoroutineLauncher()

    /**
     * Only the TMD-5S takes Mifare Plus keys; without it the view is told and nothing is sent.
     */
    override fun sendCryptoKey(key_a: ByteArray, key_b: ByteArray, sector: Int, for_read: Boolean) {
        if (deviceViewModel.getAsBleTMD5S() == null) {
            view.onNoDeviceConnection()
            return
        }
        val pair = MifarePlusSectorCryptoKeyPair(keyA = key_a, keyB = key_b, sector = sector)
        cLauncher.launch {
            jobManager.startJob(SendMFPlusCryptoKeysJob(pair, for_read)).collect {
                if (it.jobResult is JobResult.Finished) {
                    withContext(Dispatchers.Main) { view.runOnSuccess() }
                }
            }
        }
    }

    override fun onDestroy() {
        cLauncher.stop()
    }

    override fun subscribe() {
        cLauncher.start()
    }

    override fun unsubscribe() {}

    override fun attach(view: SendPlusCryptoKeysContract.View): SendPlusCryptoKeysPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }
}
