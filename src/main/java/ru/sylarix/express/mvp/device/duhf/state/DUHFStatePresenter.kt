/*
 * Shows the current device's state on a view. attach stores the view and injects the dependencies,
 * and subscribe then registers two observers tied to the view's lifecycle. Each device-state or
 * signal-strength change is turned into strings and passed to the view. Missing values fall back
 * to a localized unknown string, a fixed version placeholder or "???". requestDeviceInfo only
 * starts a job through the job manager. attach must run before any other call, because the
 * observers, the casts and the injected fields all need the view and the injection.
 */
package ru.sylarix.express.mvp.device.duhf.state

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.hybrid.duhf.DUHFTuneDeviceJob
import ru.sylarix.express.hardware.state.RSSILiveData
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asDUHF

class DUHFStatePresenter : DUHFStateContract.Presenter {

    //region companion and init

    companion object {
        /**
         * Shown when there is no state, or when the asDUHF chain or its firmwareVersion gives
         * null.
         */
        private const val VERSION_UNKNOWN = "?.??"
    }

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var context: Context
    /**
     * Lazy, so the context is read on first use, after attach has injected it.
     */
    private val strUnknown: String
            by lazy { context.getString(R.string.cs_unknown) }
    @Inject
    internal lateinit var rssi: RSSILiveData
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var jobManager: JobManager

    /**
     * Set only by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var view: DUHFStateContract.View

    //endregion

    //region fields and properties

    private val stateObserver = Observer<ICompatibleDevice<*>?> { state ->
        view.applyDevice(
            deviceName(state),
            if (state == null) "NULL" else if (state.connector is USBConnector) "USB" else "BLE",
            deviceUid(state),
            deviceVersion(state)
        )
    }

    private val rssiObserver = Observer<Int?> { rssi ->
        view.applyRssi(rssi?.toString() ?: "???")
    }


    //endregion

    //region util

    private fun deviceVersion(state: ICompatibleDevice<*>?): String {
        // Any null along the chain gives the placeholder instead of an exception.
        return state?.let { it.asDUHF() }?.firmwareVersion ?: VERSION_UNKNOWN
    }

    private fun deviceName(state: ICompatibleDevice<*>?): String {
        return state?.name ?: strUnknown
    }

    private fun deviceUid(state: ICompatibleDevice<*>?): String {
        return state?.uid ?: strUnknown
    }

    override fun requestDeviceInfo() {
        jobManager.startJob(DUHFTuneDeviceJob(500))
    }



    //endregion

    //region override

    override fun subscribe() {
        // The view must implement LifecycleOwner or the cast throws ClassCastException. LiveData
        // drops these observers by itself when that lifecycle is destroyed.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, stateObserver)
        rssi.observe(view as LifecycleOwner, rssiObserver)
    }

    override fun unsubscribe() {
        // This removes every observer registered with this owner, not only the two added by
        // subscribe.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        rssi.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: DUHFStateContract.View): DUHFStatePresenter {
        this.view = view
        // Injection comes after the view is stored; the injected fields cannot be used before this
        // call.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.canonicalName!!)
        return this
    }

    //endregion

}
