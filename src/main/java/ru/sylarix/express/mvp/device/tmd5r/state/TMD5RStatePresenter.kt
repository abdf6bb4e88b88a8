/*
 * Supplies the state fragment with the current device's name and firmware version by observing the
 * device state LiveData. attach must run first, because it stores the view and injects the logger,
 * view model and context used by subscribe and the observer. Observation is tied to the view cast
 * to LifecycleOwner, so the view must implement it or the casts throw.
 */
package ru.sylarix.express.mvp.device.tmd5r.state

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.utils.log.ILogger

class TMD5RStatePresenter : TMD5RStateContract.Presenter {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var context: Context

    private val strUnknown: String by lazy { context.getString(R.string.cs_unknown) }

    private val stateObserver = Observer<ICompatibleDevice<*>?>{ state ->
        view.applyDevice(name = deviceName(state), firmwareVersion = deviceVersion(state));
    }

    private fun deviceVersion(state: ICompatibleDevice<*>?): String {
        // A null state gives VERSION_UNKNOWN. Otherwise the version comes from the view model's
        // TMD5R accessor rather than from the state itself, and it falls back to VERSION_UNKNOWN
        // when that accessor returns null.
        return state?.let { deviceViewModel.getAsUsbTMD5R()?.firmwareVersion } ?: VERSION_UNKNOWN;
    }

    private fun deviceName(state: ICompatibleDevice<*>?): String {
        return if (state == null) strUnknown else state.name;
    }

    lateinit var view: TMD5RStateContract.View

    override fun subscribe() {
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, stateObserver)
    }

    override fun unsubscribe() {
        // Removes every observer registered with this owner on stateLiveData, not only
        // stateObserver.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: TMD5RStateContract.View): TMD5RStatePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag(javaClass.canonicalName!!)

        return this;
    }

    override fun requestDeviceInfo() {
    }

    companion object {
        private const val VERSION_UNKNOWN = "?.??";
    }
}
