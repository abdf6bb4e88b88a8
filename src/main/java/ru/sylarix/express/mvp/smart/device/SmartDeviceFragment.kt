/*
 * Shows the state of the connected smart key and the details of the last key sent, written into a
 * view-bound layout. The fragment injects its helpers and inflates the layout in onCreateView. In
 * onViewCreated it attaches a SmartDevicePresenter, draws the presenter's current device state and
 * last address, and wires the reset button to the presenter. Later changes come back through
 * updateDeviceState and updateLastAddress. The presenter stays subscribed between onResume and
 * onPause, and is also subscribed or unsubscribed when the fragment is shown or hidden. A child
 * IKeyStateFragment is added or removed to show connected-key details, guarded by a cached
 * visibility flag.
 */
package ru.sylarix.express.mvp.smart.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.IeskSmarkKeyStatusBinding
import ru.sylarix.express.gps.util.GPSStringUtils
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isBleIkey
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.mvp.device.ikey.v1.state.IKeyStateFragment
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

class SmartDeviceFragment : Fragment(), SmartDeviceContract.View {
    /**
     * Assigned in onViewCreated; callbacks that can run earlier, such as onHiddenChanged, check
     * isInitialized before use.
     */
    private lateinit var presenter: SmartDeviceContract.Presenter
    /**
     * Reused from the child fragment manager if one already sits in the container, for example
     * after recreation; otherwise a new instance is made. setStateContainerVisibility adds and
     * removes this same instance.
     */
    private lateinit var ikeyStateFragment: IKeyStateFragment

    /**
     * Null before onCreateView and after onDestroyView, so every view access uses safe calls and
     * silently does nothing in those windows.
     */
    private var binding: IeskSmarkKeyStatusBinding? = null
    /**
     * Last requested visibility of the child state container; it starts false, matching a fresh
     * fragment with no child added, so a first false request does nothing.
     */
    private var stateContainerVisible = false

    @Inject lateinit var UIKeyUtils: UIKeyUtils
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var l: ILogger
    @Inject lateinit var addressUtil: LocalizedAddressUtil

    /**
     * Lazy so the Context is read only on first use, from update calls; requireContext throws if
     * first touched while detached.
     */
    private val strLastUploadedLabel by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_key) }
    private val strLastUploadedUnknownLabel by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_key_unknown) }
    private val strLastUploadedAddressPattern by lazy { requireContext().getString(R.string.cs_address_pattern) }
    private val strLastUploadedSourcePattern by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_source_pattern) }
    private val strLastUploadedKeyTypePattern by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_key_type_pattern) }
    private val strLastUploadedCoordinatesPattern by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_coordinates_pattern) }
    private val strLastUploadedKeyUIDPattern by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_key_uid_pattern) }
    private val strLastUploadedTimePattern by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_load_time_pattern) }
    private val strLastUploadedTypePattern by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_type_pattern) }
    private val strLastUploadedTypeBySmartKey by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_type_by_smart_key) }
    private val strLastUploadedTypeManually by lazy { requireContext().getString(R.string.npl_dsf_last_uploaded_type_mannually) }
    private val strWrongDevicePattern by lazy { requireContext().getString(R.string.npl_dsf_wrong_device_pattern) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come first, since the binding setup below uses icons and setTag uses l.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = IeskSmarkKeyStatusBinding.inflate(inflater, container, false).apply {
            ieskSksIkeyStatusIco.setImageDrawable(icons.smartIcons.optionalComponent())
            ieskSksIkeyLastAddressIco.setImageDrawable(icons.smartIcons.coordinates())
        }
        l.setTag("SmartDeviceFragment")
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new presenter is attached each time the view is created, and later callbacks use the
        // instance returned here.
        presenter = SmartDevicePresenter().attach(this)
        ikeyStateFragment = childFragmentManager.findFragmentById(R.id.iesk_sks_ikey_status) as? IKeyStateFragment ?: IKeyStateFragment()
        // Draws the presenter's current values right away, so the screen is filled before onResume
        // subscribes.
        updateDeviceState(presenter.deviceState)
        updateLastAddress(presenter.lastAddress)

        binding?.ieskSksResetButton?.setOnClickListener {
            presenter.resetLastAddress()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Paired with unsubscribe in onPause, so pushed updates arrive only while resumed.
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Forwards the hidden state only when the child fragment exists and is attached.
        if (::ikeyStateFragment.isInitialized && ikeyStateFragment.isAdded) {
            ikeyStateFragment.onHiddenChanged(hidden)
        }

        // Hiding acts like a pause and showing like a resume, for a fragment toggled with hide and
        // show instead of being paused.
        if (hidden) {
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            if (::presenter.isInitialized) {
                presenter.subscribe()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy; later update calls reach a null binding and change nothing.
        binding = null
    }

    /**
     * A null model hides the whole details container and shows the unknown label. A non-null model
     * shows the container and fills each row by putting values into a string pattern with
     * MessageFormat.
     */
    override fun updateLastAddress(emulationResult: LastSentKeyLiveData.Model?) {
        if (emulationResult != null) {
            binding?.ieskSksAboutAddressContainer?.visibility = View.VISIBLE
            binding?.ieskSksAboutAddressLabel?.text = strLastUploadedLabel

            val address = emulationResult.address
            // The address and source rows are shown or hidden together, depending on the address.
            // The key name, key code, time and upload type rows are always filled.
            if (address != null) {
                binding?.ieskSksLastAddressLabel?.text = MessageFormat.format(strLastUploadedAddressPattern, addressUtil.buildAddressString(address))
                binding?.ieskSksLastAddressLabel?.visibility = View.VISIBLE
                binding?.ieskSksLastSourceLabel?.text = MessageFormat.format(strLastUploadedSourcePattern, addressUtil.buildSourceString(address))
                binding?.ieskSksLastSourceLabel?.visibility = View.VISIBLE
            } else {
                binding?.ieskSksLastAddressLabel?.visibility = View.GONE
                binding?.ieskSksLastSourceLabel?.visibility = View.GONE
            }
            binding?.ieskSksLastKeyNameLabel?.text =
                    MessageFormat.format(strLastUploadedKeyTypePattern, UIKeyUtils.keyNameForKeyModel(emulationResult.key))

            val coordinates = emulationResult.coordinates
            if (coordinates != null) {
                // Latitude and longitude are formatted by GPSStringUtils and passed as the first
                // and second pattern arguments.
                binding?.ieskSksLastCoordinatesCodeLabel?.text =
                        MessageFormat.format(
                                strLastUploadedCoordinatesPattern,
                                GPSStringUtils.getFormattedLatitude(coordinates.latitude),
                                GPSStringUtils.getFormattedLongitude(coordinates.longitude)
                        )
                binding?.ieskSksLastCoordinatesCodeLabel?.visibility = View.VISIBLE
            } else {
                binding?.ieskSksLastCoordinatesCodeLabel?.visibility = View.GONE
            }

            binding?.ieskSksLastKeyCodeLabel?.text =
                    MessageFormat.format(strLastUploadedKeyUIDPattern, emulationResult.key.code.toPrettyString())
            // The timestamp is passed as it is; how it renders depends on MessageFormat and the
            // placeholder in the pattern.
            binding?.ieskSksLastDateLabel?.text =
                    MessageFormat.format(strLastUploadedTimePattern, emulationResult.timestamp)

            // autoSent picks the label; for example, true fills the pattern with the by-smart-key
            // text and false with the manual text.
            binding?.ieskSksUploadTypeLabel?.text = MessageFormat.format(
                    strLastUploadedTypePattern,
                    if (emulationResult.autoSent) strLastUploadedTypeBySmartKey else strLastUploadedTypeManually
            )
        } else {
            binding?.ieskSksAboutAddressContainer?.visibility = View.GONE
            binding?.ieskSksAboutAddressLabel?.text = strLastUploadedUnknownLabel
        }
    }

    /**
     * Three cases: no device, a device for which isBleIkey is true, or any other device. Only the
     * connected case of the second shows the state container.
     */
    override fun updateDeviceState(device: ICompatibleDevice<*>?) {
        if (device == null) {
            binding?.ieskSksIkeyStatusLabel?.setText(R.string.npl_dsf_no_connection)
            setStateContainerVisibility(false)
        } else if ((device?.isBleIkey() == true)) {
            if (!device.isConnected()) {
                binding?.ieskSksIkeyStatusLabel?.setText(R.string.npl_dsf_no_connection)
                setStateContainerVisibility(false)
            } else {
                binding?.ieskSksIkeyStatusLabel?.setText(R.string.npl_dsf_no_connection)
                setStateContainerVisibility(true)
            }
        } else {
            // Any other kind of device puts its name into the wrong-device pattern and keeps the
            // container hidden.
            binding?.ieskSksIkeyStatusLabel?.text = MessageFormat.format(strWrongDevicePattern, device.name)
            setStateContainerVisibility(false)
        }
    }

    private fun setStateContainerVisibility(isVisible: Boolean) {
        // Repeated updates with the same state commit no extra transactions; for example, two
        // connected-device updates in a row replace the child only once.
        if (stateContainerVisible == isVisible) return
        // The flag is set before the transaction runs, so if the commit throws, the flag still
        // holds the new state and the same request is not tried again.
        stateContainerVisible = isVisible
        try {
            if (isVisible) {
                // The plain status view and the child fragment take turns: showing one hides the
                // other.
                binding?.ieskSksIkeyStatusView?.visibility = View.GONE
                // replace puts ikeyStateFragment into the container, removing whatever fragment it
                // held before.
                childFragmentManager.beginTransaction().replace(R.id.iesk_sks_ikey_status, ikeyStateFragment).commit()
            } else {
                binding?.ieskSksIkeyStatusView?.visibility = View.VISIBLE
                childFragmentManager.beginTransaction().remove(ikeyStateFragment).commit()
            }
        } catch (e: Throwable) {
            l.e("NPE", e)
        }
    }
}
