/*
 * Bridges the DUHF duplicator screen and the device layer. Write requests go to the send-key
 * facade only while a DUHF device is connected, and read and dump requests start device jobs
 * through the job manager. Keys published to the shared last-received-key holder are passed to the
 * view while subscribed. attach must run first, because it sets the view and fills every injected
 * field; onDestroy cancels the shared supervisor job.
 */
package ru.sylarix.express.mvp.device.duhf.duplicator

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFReadUHFJob
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFSwitchToReadModeJob
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger

/**
 * Presenter for the DUHF duplicator screen.
 */
class DUHFDuplicatorPresenter : DUHFDuplicatorContract.Presenter {
    /**
     * Null values are skipped. After a key is handed to the view, the shared holder is reset to
     * null so the same key is not delivered again.
     */
    private val lastReceivedKeyObserver: Observer<HWKey?> = Observer { key ->
        key?.let {
            view.setKey(key.keysModel)
            lastReceivedKey.value = null
        }
    }
    private val job: Job = SupervisorJob()
    private lateinit var view: DUHFDuplicatorContract.View

    @Inject
    lateinit var activitySendKeyFacade: SendKeyFacade

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var l: ILogger


    //region view lifecycle
    override fun onDestroy() {
        // The coroutine scope and coroutineContext below are built on this job, so cancelling it
        // also cancels any coroutine started in them.
        job.cancel()
    }
    //endregion

    //region read/write
    /**
     * Sends the key to the connected DUHF device for writing.
     */
    override fun writeKey(key: KeysModel) {
        // If no DUHF device is connected, or the view has no activity, nothing is sent and the
        // call has no effect.
        if (deviceViewModel.getAsDuhf() != null) {
            view.ikeyActivity?.let {
                activitySendKeyFacade.send(
                    SendKeyFacade.SendKeyCommand(
                        it,
                        key,
                        null,
                        showSuccessfulNotification = true
                    )
                )
            }
        }
    }

    override fun writeMifareClassicSector(key: KeysModel, sector: Int) {
    }

    /**
     * Switches the device to read mode.
     */
    override fun readKey(keyType: Int) {
        jobManager.startJob(DUHFSwitchToReadModeJob())
    }

    /**
     * Requests data dump from the device
     */
    override fun requestDump() {
        jobManager.startJob(DUHFReadUHFJob(null))
    }
    //endregion

    //region subscription
    private val coroutineContext: CoroutineContext = job + Dispatchers.IO

    private val scope = CoroutineScope(job)

    private val subscriptionActive = AtomicBoolean(false)

    override fun subscribe() {
        subscriptionActive.set(true)

        // The view must also be a LifecycleOwner, or this cast throws.
        lastReceivedKey.observe(view as LifecycleOwner, lastReceivedKeyObserver)
    }

    override fun unsubscribe() {
        subscriptionActive.set(false)

        // This drops every observer registered for this owner, not only lastReceivedKeyObserver.
        lastReceivedKey.removeObservers(view as LifecycleOwner)
    }

    //endregion
    override fun onTypeKeyChanged(keyType: Int) {

    }

    /**
     * The view is stored before injection, so a caller gets a fully injected presenter back.
     */
    override fun attach(view: DUHFDuplicatorContract.View): DUHFDuplicatorPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this.javaClass.simpleName)
        return this
    }
}
