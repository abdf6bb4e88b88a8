package ru.sylarix.express.mvp.device.connect.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DeviceConnectionFragmentBinding
import ru.sylarix.express.fragments.common.DeviceStateToHRString
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.view.icon.UIIcons

/**
 * Card of the device the app is connected or connecting to, on the device manager screen: its
 * transport, name and address, connection state and signal; buttons to open the device screen,
 * to forget the device and to add it to the filters.
 */
class StateFragment : Fragment(), StateContract.View {

    @Inject
    lateinit var icons: UIIcons

    private var binding: DeviceConnectionFragmentBinding? = null

    private lateinit var presenter: StateContract.Presenter

    private var filterCacheUpdateListener: StateContract.FilterCacheUpdateListener? = null

    private val strDevicePattern: String by lazy { getString(R.string.ble_scanner_scan_item_device) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        val b = DeviceConnectionFragmentBinding.inflate(inflater, container, false)
        binding = b
        b.cdcDisconnectIv.setImageDrawable(icons.deviceIcons.dettachDevice)
        b.cdcActionGoToDeviceIv.setImageDrawable(icons.commonIcons.chevronRight)
        b.cdcActionAddToFiltersIv.setImageDrawable(icons.buttonIcons.bleFilterPlus)
        b.cdcRssiIv.setImageDrawable(icons.commonIcons.signalStrength2)
        b.cdcDisconnectIv.setOnClickListener { presenter.forgetDevice() }
        b.cdcActionAddToFiltersLayout.setOnClickListener { presenter.addToFilters() }
        b.cdcActionGoToDeviceConnectDisconnect.setOnClickListener {
            // The device screen is the main menu's first entry; the activity opens it only while
            // the device is connected.
            if (presenter.isConnectionReady()) ikeyActivity?.setMainMenuFragment(1L)
        }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = StatePresenter().attach(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!::presenter.isInitialized) return
        if (hidden) presenter.unsubscribe() else presenter.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setConnectionInfo(device: ICompatibleDevice<*>) {
        val b = binding ?: return
        b.cdcCard.visibility = View.VISIBLE
        b.cdcBdLayout.visibility = View.VISIBLE
        b.cdcTextOnlyLayout.visibility = View.GONE
        b.cdcConnectionType.setImageDrawable(
            if (device.connectionTransport == ICompatibleDevice.USB_DEVICE) icons.commonIcons.usbMain
            else icons.commonIcons.bleMain
        )
        b.cdcNameAddress.text = MessageFormat.format(strDevicePattern, device.name, device.uid)
        b.cdcStatus.setText(DeviceStateToHRString.deviceStateToHRString(device.connectionState))
        b.cdcActionGoToDeviceConnectDisconnect.visibility =
            if (presenter.isConnectionReady()) View.VISIBLE else View.GONE
    }

    override fun setFilterCacheUpdateListener(listener: StateContract.FilterCacheUpdateListener) {
        filterCacheUpdateListener = listener
    }

    override fun getFilterCacheUpdateListener(): StateContract.FilterCacheUpdateListener? = filterCacheUpdateListener

    /**
     * Only a Bluetooth device not filtered yet can be added to the filters.
     */
    override fun setFilterButtonVisibility(device: ICompatibleDevice<*>?) {
        val visible = device != null &&
            device.connectionTransport == ICompatibleDevice.BLE_DEVICE &&
            !presenter.filterExists(device)
        binding?.cdcActionAddToFiltersLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onNoConnection() {
        val b = binding ?: return
        b.cdcCard.visibility = View.GONE
    }

    override fun updateRSSI(rssi: Int?) {
        binding?.cdcRssiValue?.text = rssi?.let { "$it dBm" } ?: "—"
    }

    override fun showRSSIView() {
        binding?.cdcRssiIv?.visibility = View.VISIBLE
        binding?.cdcRssiValue?.visibility = View.VISIBLE
    }

    override fun hideRSSIView() {
        binding?.cdcRssiIv?.visibility = View.GONE
        binding?.cdcRssiValue?.visibility = View.GONE
    }
}
