package ru.sylarix.express.mvp.device.database.ikey

import android.content.Context
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyLoadDumpFromDeviceJob
import ru.sylarix.express.hardware.state.IkeyDS1996LiveData
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class DatabaseIkeyActionsPresenter : DatabaseIkeyActionsContract.Presenter {

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var ds1996LiveData: IkeyDS1996LiveData

    private lateinit var view: DatabaseIkeyActionsContract.View

    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.Main)

    override fun attach(view: DatabaseIkeyActionsContract.View): DatabaseIkeyActionsPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun sendKey() {
        val activity = view.getIkeyActivity() ?: return
        val keyData = view.provideKeyData() ?: return
        if (Key.keyForDatabaseId(keyData.key.keyType) == Key.DS1996) ds1996LiveData.value = keyData.key.clone()
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                activity,
                keyData.key,
                keyData.address,
                emulation = true,
                showSuccessfulNotification = true
            )
        )
    }

    override fun downloadDS1996() {
        if (deviceViewModel.getAsBleIKey() == null && deviceViewModel.getAsBleIKeyV2() == null) return
        val page = view.provideKeyData()?.page ?: 0
        scope.launch {
            jobManager.startJob(IKeyLoadDumpFromDeviceJob(expectedKey = Key.DS1996)).collect { event ->
                val result = event.jobResult
                if (result is JobResult.Finished) {
                    result.result?.key?.also { key ->
                        ds1996LiveData.value = key
                        view.onKeyFromDevice(DatabaseActionsDispatcherContract.Key(key, null, page))
                    }
                }
            }
        }
    }

    override fun subscribe() {}

    override fun unsubscribe() {
        job.cancelChildren()
    }
}
