/*
 * Presenter for the iKey v2 state screen: it pushes device and signal-strength data into the view
 * and sends device state and mode-switch jobs to the JobManager. attach must run first, because it
 * sets the view and fills the injected fields that every other method uses. subscribe then ties
 * the device-state and RSSI LiveData to the view's lifecycle. Only requestDeviceInfo follows its
 * job's result, and onDestroy stops the coroutines it started.
 */
package ru.sylarix.express.mvp.device.ikey.v2.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.ikey.v2.IKeyV2StateEvent
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IKeyV2StateOperationJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v2.IKeyV2StateOperationJobProvider.CPUOperation
import ru.sylarix.express.hardware.state.RSSILiveData
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

class IKeyV2StatePresenter : IKeyV2StateContract.Presenter {

    /**
     * Runs the coroutine that follows requestDeviceInfo's job; onDestroy stops it.
     */
    private val cLauncher: CoroutineLauncher = CoroutineLauncher()

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    internal lateinit var rssi: RSSILiveData

    lateinit var view: IKeyV2StateContract.View

    override fun requestDeviceInfo() {
        // start is called before every launch, not once at attach.
        cLauncher.start()
        cLauncher.launch {
            val flow = jobManager.startJob(IKeyV2StateOperationJobProvider())
            flow.collect {
                val jobResult = it.jobResult
                if (jobResult is JobResult.Finished) {
                    // The view call goes to Dispatchers.Main whatever dispatcher the launcher
                    // collects on.
                    withContext(Dispatchers.Main) {
                        view.shortMessage(R.string.ble_ikey_status_updated)
                    }
                }
            }
        }
    }

    /**
     * Fire-and-forget: the returned flow is ignored, so no message is shown.
     */
    override fun requestDeviceInfoLowestPriority() {
        jobManager.startJob(IKeyV2StateOperationJobProvider(priority = 0))
    }

    /**
     * Sends the same MODE_ON job as modeOn.
     */
    override fun fromBootloaderMode() {
        // Mode switches pass priority 1000, while the low-priority refresh passes 0.
        jobManager.startJob(IKeyV2StateOperationJobProvider(CPUOperation.MODE_ON, priority = 1000))
    }

    override fun modeOn() {
        jobManager.startJob(IKeyV2StateOperationJobProvider(CPUOperation.MODE_ON, priority = 1000))
    }

    override fun modeSTM() {
        jobManager.startJob(IKeyV2StateOperationJobProvider(CPUOperation.MODE_STM_PDU, priority = 1000))
    }

    override fun modeNRF() {
        jobManager.startJob(IKeyV2StateOperationJobProvider(CPUOperation.MODE_NRF_PDU, priority = 1000))
    }

    override fun onDestroy() {
        cLauncher.stop()
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or this cast throws ClassCastException.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceStateObserver)
        rssi.observe(view as LifecycleOwner, rssiObserver)
    }

    override fun unsubscribe() {
        // removeObservers drops every observer bound to this owner, not only this presenter's.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        rssi.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: IKeyV2StateContract.View): IKeyV2StatePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        // The !! throws if the class has no canonical name, such as an anonymous class.
        l.setTag(this.javaClass.canonicalName!!)
        return this
    }

    private val rssiObserver = Observer<Int?> {
        // A null RSSI is shown as "???".
        view.applyRSSI(it?.toString() ?: "???")
    }

    private val deviceStateObserver = Observer<ICompatibleDevice<*>?> {
        // Other device types are skipped, so the view keeps whatever it last showed.
        if (it is IKEYv2CompatibleBleDevice) {
            view.applyDevice("iKey_v2", it.uid, it.firmwareVersion ?: "???")
            view.applyDeviceBatteryState(it.batteryLevel, it.isCharging, it.voltage, it.batteryCapacity)
            // A missing state event becomes UnknownEvent, so the view always gets one.
            view.applyDeviceStateEvent(it.stateEvent ?: IKeyV2StateEvent.UnknownEvent())
        }
    }
}
