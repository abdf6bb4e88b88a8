package ru.sylarix.express.mvp.device.ikey.v1.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.ikey.v1.IKeyStateOperationJobProvider.CPUOperation
import ru.sylarix.express.hardware.state.RSSILiveData
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

/**
 * State of an iKey (first version): the device's name, firmware, battery, CPU mode, signal and
 * last event, and the CPU mode commands.
 */
class IKeyStatePresenter : IKeyStateContract.Presenter {

    private val cLauncher: CoroutineLauncher = CoroutineLauncher()

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var l: ILogger

    @Inject
    internal lateinit var rssi: RSSILiveData

    lateinit var view: IKeyStateContract.View

    override fun requestDeviceInfo() {
        cLauncher.start()
        cLauncher.launch {
            jobManager.startJob(IKeyStateOperationJobProvider(CPUOperation.REQUEST_STATE)).collect {
                if (it.jobResult is JobResult.Finished) {
                    withContext(Dispatchers.Main) {
                        view.shortMessage(R.string.ble_ikey_status_updated)
                    }
                }
            }
        }
    }

    override fun requestDeviceInfoLowestPriority() {
        jobManager.startJob(IKeyStateOperationJobProvider(CPUOperation.REQUEST_STATE, priority = 0))
    }

    override fun fromBootloaderMode() {
        jobManager.startJob(IKeyStateOperationJobProvider(CPUOperation.RESTORE_FROM_BOOTLOADER, priority = 1000))
    }

    override fun cpuOn() {
        jobManager.startJob(IKeyStateOperationJobProvider(CPUOperation.CPU_ON, priority = 1000))
    }

    override fun cpuOff() {
        jobManager.startJob(IKeyStateOperationJobProvider(CPUOperation.CPU_OFF, priority = 1000))
    }

    override fun onDestroy() {
        cLauncher.stop()
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or these casts throw ClassCastException.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceStateObserver)
        rssi.observe(view as LifecycleOwner, rssiObserver)
    }

    override fun unsubscribe() {
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        rssi.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: IKeyStateContract.View): IKeyStatePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this.javaClass.canonicalName!!)
        return this
    }

    private val rssiObserver = Observer<Int?> {
        // A missing reading is shown as "???".
        view.applyRSSI(it?.toString() ?: "???")
    }

    private val deviceStateObserver = Observer<ICompatibleDevice<*>?> {
        // States of other device types are ignored, so the view keeps its last values.
        if (it is IKEYCompatibleBleDevice) {
            view.applyDevice(it.name, it.uid, it.firmwareVersion ?: "???")
            view.applyDeviceBatteryState(it.batteryLevel, it.isCharging)
            view.applyDeviceCPUState(it.mode)
            view.setDeviceModeSwitchSilently(it.cpuOn())
            it.stateEvent?.let { event -> view.applyDeviceStateEvent(event) }
        }
    }
}
