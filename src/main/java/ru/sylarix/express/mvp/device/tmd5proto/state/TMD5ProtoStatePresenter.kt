/*
 * Feeds the state view from the shared device view model: an observer on stateLiveData turns each
 * emitted device into a name and firmware version and passes them to applyDevice. attach has to
 * run first, since it stores the view and injects the logger, context and view model the other
 * methods use. subscribe and unsubscribe cast the view to LifecycleOwner, so the view has to
 * implement that interface or the cast throws.
 */
package ru.sylarix.express.mvp.device.tmd5proto.state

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

class TMD5ProtoStatePresenter : TMD5ProtoStateContract.Presenter {

    @Inject lateinit var l: ILogger
    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var context: Context
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

    /**
     * Lazy, so the context is read only after attach has injected it.
     */
    private val strUnknown: String by lazy { context.getString(R.string.cs_unknown) }

    lateinit var view: TMD5ProtoStateContract.View

    /** observers */
    private val stateObserver = Observer<ICompatibleDevice<*>?> { device ->
        view.applyDevice(deviceName(device), deviceVersion(device))
    }

    override fun subscribe() {
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, stateObserver)
    }

    override fun unsubscribe() {
        // removeObservers drops every observer registered with this owner on stateLiveData, not
        // only stateObserver.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: TMD5ProtoStateContract.View): TMD5ProtoStatePresenter {
        this.view = view
        IkeyExpressApplication.UIComponent.inject(this)
        l.setTag(javaClass.canonicalName!!)
        return this
    }

    override fun requestDeviceInfo() {}

    /**
     * The version comes from deviceViewModel.getAsUsbTMD5Proto(), not from state. It falls back to
     * "?.??" when there is no device or no firmware version.
     */
    private fun deviceVersion(state: ICompatibleDevice<*>?): String {
        return state?.let {
            deviceViewModel.getAsUsbTMD5Proto()?.firmwareVersion ?: VERSION_UNKNOWN
        } ?: VERSION_UNKNOWN
    }
    /**
     * A missing device gives the localized unknown string instead of a name.
     */
    private fun deviceName(state: ICompatibleDevice<*>?) = state?.name ?: strUnknown

    companion object {
        private const val VERSION_UNKNOWN = "?.??"
    }
}
