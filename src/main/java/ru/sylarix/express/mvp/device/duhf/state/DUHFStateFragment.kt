package ru.sylarix.express.mvp.device.duhf.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DuhfStateLayoutBinding
import ru.sylarix.express.utils.ext.ActivityExtensions

/**
 * This class implements MVP-View interface. It is responsible for binding UI with model and
 * handling user interaction.
 */
class DUHFStateFragment : Fragment(), DUHFStateContract.View {

    private var binding: DuhfStateLayoutBinding? = null
    private lateinit var presenter: DUHFStateContract.Presenter
    private val strDeviceLabelBlePattern: String by lazy { getString(R.string.duhf_state_ble_label_pattern) }
    private val strDeviceLabelUsbPattern: String by lazy {getString(R.string.duhf_state_usb_label_pattern)}
    private val strStatusUpdated: String by lazy {getString(R.string.duhf_state_status_updated)}

    /**
     * Set while a status update is awaited; the next device state then shows a
     * "status updated" message.
     */
    private var isLookingForStatusUpdate = false

    private fun pattern(connector: String): String {
        // Any connector other than DUHF_BLE, including unknown values, gets the USB pattern.
        return if (connector == DUHFStateContract.DUHF_BLE) strDeviceLabelBlePattern else strDeviceLabelUsbPattern
    }

    // Lifecycle
    //region
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DuhfStateLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    // LifeCycle methods
    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DUHFStatePresenter().attach(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes before super.onPause, while the view is still a valid lifecycle owner.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // onHiddenChanged can arrive before onViewCreated has created the presenter, so both
            // branches check for that first.
            if (::presenter.isInitialized) presenter.unsubscribe()
        } else if (::presenter.isInitialized) presenter.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the views from being held after they are destroyed. Later
        // applyDevice and applyRssi calls then change nothing.
        binding = null
    }
    //endregion

    // Presenter API
    //region Presenter feedback
    /**
     * Apply given device state to UI
     *
     * @param name            device name
     * @param connector       connector (USB or BLE)
     * @param uid             device MAC address or serial number
     * @param firmwareVersion device firmware version
     */
    override fun applyDevice(name: String, connector: String, uid: String,  firmwareVersion: String) {
        // The flag is reset before the message is shown, so only the first device state after it
        // is set shows "status updated".
        if (isLookingForStatusUpdate) {
            isLookingForStatusUpdate = false
            activity?.let { ActivityExtensions.shortMessage(it,strStatusUpdated) }
        }
        var mac = uid
        val messageText = pattern(connector)
        // A BLE uid longer than 12 characters is cut to the text after its first 12. For example,
        // "AA:BB:CC:DD:EE:FF" becomes "EE:FF". A uid of 12 characters or fewer is shown whole.
        if (connector == DUHFStateContract.DUHF_BLE && mac.length > 12)
            mac = mac.substring(12)
        // Pattern arguments are {0} name, {1} firmware version, {2} uid. MessageFormat treats
        // single quotes in the pattern as escapes.
        binding?.duhfsStateLabel?.text = MessageFormat.format(messageText, name, firmwareVersion, mac)
        // RSSI is only shown for BLE devices.
        if (connector == DUHFStateContract.DUHF_BLE) {
            binding?.duhfsStateRssiIconTv?.visibility = View.VISIBLE
            binding?.duhfsStateRssiLabel?.visibility = View.VISIBLE
        } else {
            binding?.duhfsStateRssiIconTv?.visibility = View.GONE
            binding?.duhfsStateRssiLabel?.visibility = View.GONE
        }
    }

    /**
     * Apply given RSSI value to UI
     *
     * @param rssi RSSI value
     */
    override fun applyRssi(rssi: String?) {
        binding?.duhfsStateRssiLabel?.text = "$rssi dBm;"
    }
    //endregion

}
