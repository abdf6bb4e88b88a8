/*
 * Merges nearby Bluetooth devices and attached USB devices into one sorted list of DeviceItem for
 * the view, and lets the view add or delete device filters and connect to a chosen device. attach
 * must run first: it stores the view, fills the injected fields and builds the mediator that
 * subscribe later observes with the view as lifecycle owner. The list is rebuilt from scratch
 * whenever any of four LiveData sources changes. Filter tasks run through the Rx repository, their
 * disposables are held until onDestroy, and failures are shown to the view as short MessageFormat
 * messages.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

import java.text.MessageFormat

import javax.inject.Inject

import net.talsaren.kab.model.FoundBleDevice

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.MasterDeviceManager
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.usb.connection.IUSBConnector
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterRXRepository
import ru.sylarix.express.utils.DeviceUtil
import ru.sylarix.express.utils.ScannerItemComparator
import ru.sylarix.express.utils.ble.ScannerViewModel
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

import unnamed.BleDeviceFactory

class NearbyDevicesPresenter : NearbyDevicesContract.Presenter {

    /**
     * Assigned only at the end of attach, so calling subscribe or unsubscribe before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scannerItemsLiveData: MediatorLiveData<List<DeviceItem>>

    //Rx
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    //Injected
    @Inject
    lateinit var cachedDeviceFilterAdapterRepository: CachedDeviceFilterAdapterRepository
    @Inject
    lateinit var scannerViewModel: ScannerViewModel
    @Inject
    lateinit var usbConnector: IUSBConnector
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var scannerItemComparator: ScannerItemComparator
    @Inject
    lateinit var filterRepository: CachedDeviceFilterRXRepository
    @Inject
    internal lateinit var deviceUtil: DeviceUtil
    @Inject
    lateinit var masterDeviceManager: MasterDeviceManager
    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var compatibleDeviceViewModel: CompatibleDeviceViewModel

    //Resolved lazily
    private val strUnknownDevicePattern: String by lazy {
        context.getString(R.string.ble_scanner_unknown_device_error_msg_pattern)
    }
    private val strErrorPattern: String by lazy {
        context.getString(R.string.ble_scanner_db_related_err_operation_pattern)
    }

    override fun newFilter(filter: FilterModel) {
        val disposable = filterRepository.runTask(CachedDeviceFilterRXRepository.Task.NewFilter(filter),
                object : DisposableSingleObserver<Long>() {
                    override fun onSuccess(t: Long) {
                        view.shortMessage(R.string.ble_scanner_filter_added)
                    }

                    override fun onError(e: Throwable) {
                        l.e("Failed to create new filter", e)
                        // The pattern's argument is the lowercase hex text "fac1".
                        val msg = MessageFormat.format(strErrorPattern, (0xFAC1).toString(16))
                        view.shortMessage(msg)
                    }
                })
        compositeDisposable.add(disposable)
    }

    override fun deleteFilter(filter: FilterModel) {
        val disposable = filterRepository.runTask(CachedDeviceFilterRXRepository.Task.DeleteFilter(filter),
                object : DisposableSingleObserver<Long>() {
                    override fun onSuccess(t: Long) {
                        view.shortMessage(R.string.ble_scanner_filter_deleted)
                    }

                    override fun onError(e: Throwable) {
                        l.e("Failed to create new filter", e)
                        // Passes "fac2" here, so a failed delete shows a different code from a
                        // failed create.
                        val msg = MessageFormat.format(strErrorPattern, (0xFAC2).toString(16))
                        view.shortMessage(msg)
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Makes the same repository check that the list builder runs for each Bluetooth device.
     */
    override fun filterExists(name: String, address: String): Boolean {
        return cachedDeviceFilterAdapterRepository.filterExists(name, address)
    }

    override fun connect(foundDevice: DeviceItem) {
        try {
            // require throws IllegalArgumentException for an unsupported name, so the catch block
            // handles both that case and any failure from connectDevice, and shows the device name
            // in the unknown-device message.
            require(deviceUtil.isSupportedDevice(foundDevice.name))
            masterDeviceManager.connectDevice(foundDevice.device)
        } catch (t: Throwable) {
            l.e("Failed to connect device", t)
            val msg = MessageFormat.format(strUnknownDevicePattern, foundDevice.name)
            view.shortMessage(msg)
        }
    }

    override fun onDestroy() {
        // Observers are removed first, then the pending filter tasks are disposed, so their
        // callbacks no longer reach the view.
        unsubscribe()
        compositeDisposable.dispose()
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or this cast throws. LiveData delivers to this
        // observer only while that owner is active.
        scannerItemsLiveData.observe(view as LifecycleOwner, Observer {
            view.showDevices(it!!)
        })
        usbConnector.getAttachedDevices()
    }

    override fun unsubscribe() {
        scannerItemsLiveData.removeObservers(view as LifecycleOwner)
    }

    private lateinit var view: NearbyDevicesContract.View

    override fun attach(view: NearbyDevicesContract.View): NearbyDevicesPresenter {
        this.view = view
        // All @Inject fields become usable only after this call, so nothing above it may touch
        // them.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)

        val mediatorLiveData = MediatorLiveData<List<DeviceItem>>()

        // Seeds an empty list, so an observer gets a value even before any source has emitted.
        mediatorLiveData.postValue(emptyList())

        // Reads the current values of the scanner and USB LiveData, with null treated as empty.
        // Because of that, any source callback can rebuild the full list no matter which source
        // changed.
        val postValue = {
            val nearbyDevices: List<FoundBleDevice> = scannerViewModel.nearbyDevices.value.orEmpty()
            val attachedDevices: List<ICompatibleDevice<*>> = usbConnector.compatibleAttachedDevicesLiveData.value.orEmpty()

            val resultSet = mutableListOf<DeviceItem>()
            val bleDevicesMap: MutableList<DeviceItem.BluetoothDevice> = nearbyDevices
                    .filter { it.name != null }
                    .map {
                        // A device with a null name was already dropped above. If the factory has
                        // no definition for a device, this branch yields null, and filterNotNull
                        // removes it.
                        val advertiseInfo = BleDeviceFactory.getDefinitionOrNull(it.address, requireNotNull(it.name))
                        if (advertiseInfo != null) {
                            // Icons match on the exact device name. Any other name gets the
                            // generic Bluetooth icon.
                            val icon = when (it.name) {
                                "iKey" -> icons.deviceIcons_2.ikeyIcons.brown.device
                                "SMKey" -> icons.deviceIcons_2.smkeyIcons.brown.device
                                "TMD5S" -> icons.deviceIcons_2.tmd5sIcons.brown.device
                                else -> {
                                    icons.commonIcons.bleMain
                                }
                            }

                            // True when no filter exists yet for this name and address. A device
                            // that already has a filter gets false.
                            val alreadyImportantOrBlacklist = !cachedDeviceFilterAdapterRepository.filterExists(it.name, it.address)

                            DeviceItem.BluetoothDevice(icon, alreadyImportantOrBlacklist, advertiseInfo, it)
                        } else {
                            null
                        }
                    }.filterNotNull().toMutableList()

            resultSet.addAll(bleDevicesMap)

            val connectedDevice: ICompatibleDevice<*>? = compatibleDeviceViewModel.get()
            val usbDevicesMap: MutableList<DeviceItem.USBDevice> = attachedDevices
                    .filter { connectedDevice == null || (!connectedDevice.isConnected() || connectedDevice.connectionTransport != 3 || connectedDevice.uid != it.uid) }
                    .map {
                        val icon = icons.deviceIcons_2.tmd5rIcons.brown.device
                        DeviceItem.USBDevice(icon, it)

                    }.toMutableList()

            resultSet.addAll(usbDevicesMap)
            resultSet.sortedWith(scannerItemComparator)
        }

        // The emitted value is ignored and the whole list is recomputed. postValue hands the value
        // to the main thread, so rapid changes from several sources may reach the observer as only
        // the latest list.
        mediatorLiveData.addSource(compatibleDeviceViewModel.stateLiveData) {
            mediatorLiveData.postValue(postValue())
        }

        mediatorLiveData.addSource(cachedDeviceFilterAdapterRepository.deviceFilters) {
            mediatorLiveData.postValue(postValue())
        }

        mediatorLiveData.addSource(usbConnector.compatibleAttachedDevicesLiveData) {
            mediatorLiveData.postValue(postValue())

        }
        mediatorLiveData.addSource(scannerViewModel.nearbyDevices) {
            mediatorLiveData.postValue(postValue())
        }

        // Assigned only after every source is wired up, so subscribe observes a fully connected
        // mediator.
        scannerItemsLiveData = mediatorLiveData

        return this
    }
}
