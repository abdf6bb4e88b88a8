/*
 * Shows the current compatible device's connection state on a view and lets the user add that
 * device to the filter cache. attach must run first, because it stores the view and injects the
 * dependencies that every other method reads. subscribe pushes the current device once, then
 * observes device state, RSSI and filter-cache LiveData with the view as lifecycle owner, so the
 * view must implement LifecycleOwner. unsubscribe removes those observers. Each device update
 * leads to one of three results: a no-connection screen, forgetting the device, or connection info
 * with the RSSI view shown or hidden by transport.
 */
package ru.sylarix.express.mvp.device.connect.state

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.state.RSSILiveData
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository
import ru.sylarix.express.utils.log.ILogger

class StatePresenter : StateContract.Presenter {
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var cachedDeviceFilterRepository: CachedDeviceFilterAdapterRepository

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var l: ILogger

    @Inject
    internal lateinit var rssiLiveData: RSSILiveData
    /**
     * Lazy, so the string is read only after attach has injected context; an earlier read would
     * throw on the uninitialized lateinit field.
     */
    private val strErrorPattern by lazy { context.getString(R.string.ble_scanner_db_related_err_operation_pattern) }

    private lateinit var view: StateContract.View

    override fun attach(view: StateContract.View): StatePresenter {
        this.view = view
        // The view is stored before injection; calling any other method before attach reaches
        // uninitialized lateinit fields and throws.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this.javaClass.canonicalName!!)
        return this
    }

    override fun deviceState(): ICompatibleDevice<*>? {
        return deviceViewModel.get()
    }

    override fun isConnectionReady(): Boolean {
        return deviceViewModel.hasConnection()
    }

    override fun forgetDevice() {
        deviceViewModel.wipe()
    }

    override fun filterExists(device: ICompatibleDevice<*>): Boolean {
        return cachedDeviceFilterRepository.filterExists(device.name, device.uid)
    }

    override fun addToFilters() {
        // With no current device nothing is inserted and no message is shown; otherwise the filter
        // is active, user-defined and has priority -1.
        val device = deviceViewModel.get()
        if(device != null) {
            val filterModel = FilterModel()
            filterModel.isFilterActive = true
            filterModel.isBuiltInFilter = false
            filterModel.uid = device.uid
            filterModel.name = device.name
            filterModel.priority = -1
            var message: String
            try {
                cachedDeviceFilterRepository.insert(filterModel)
                // Any Throwable from the insert, the listener or the short message ends up in the
                // catch block, which shows the error pattern with a fixed code.
                view.getFilterCacheUpdateListener()?.onFilterCacheUpdated()
                view.shortMessage(R.string.ble_scanner_filter_added)
            } catch(err: Throwable) {
                // The error code is shown to the user in hexadecimal form
                message = MessageFormat.format(
                    strErrorPattern,
                    64044.toString(16))
                view.longMessage(message)
                l.e("Failed to add filter for device: $device")
            }
        }
    }

    private val deviceStateObserver: Observer<ICompatibleDevice<*>?> = Observer<ICompatibleDevice<*>?>{ device: ICompatibleDevice<*>? ->
        view.setFilterButtonVisibility(device)
        if (device == null) {
            view.onNoConnection()
        } else if (device.connectionState == 5) {
            forgetDevice()
        } else {
            if(device.connectionTransport == 1) {
                view.showRSSIView()
            } else {
                view.hideRSSIView()
            }
            view.setConnectionInfo(device)
        }
    }

    private val rssiObserver: Observer<Int?> = Observer<Int?> { view.updateRSSI(it) }

    override fun subscribe() {
        // Renders the current state at once, before any LiveData delivery.
        deviceStateObserver.onChanged(deviceViewModel.get())
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceStateObserver)
        rssiLiveData.observe(view as LifecycleOwner, rssiObserver)
        // Any filter-cache change re-checks filter button visibility for the current device.
        cachedDeviceFilterRepository.deviceFilters.observe(view as LifecycleOwner){
            view.setFilterButtonVisibility(deviceViewModel.get())
        }
    }

    override fun unsubscribe() {
        // removeObservers drops every observer registered with this owner on each LiveData, not
        // only this presenter's.
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        rssiLiveData.removeObservers(view as LifecycleOwner)
        cachedDeviceFilterRepository.deviceFilters.removeObservers(view as LifecycleOwner)
    }
}
