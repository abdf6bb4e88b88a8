/*
 * Builds a quick menu for a connected device: it binds balance, signal strength, device name,
 * firmware version, address and serial text from injected live data into the inflated layout, and
 * wires each menu cell to a navigation, dialog or presenter call. Injection runs inside
 * onCreateView, before any injected field is read. The presenter is created only in onViewCreated,
 * and the click handlers that call it are set after that. A visibility flag fed by onHiddenChanged
 * is combined with a has-update flag to drive a pulsing animation on the update label.
 */
package ru.sylarix.express.mvp.device.tmd5s.fmenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import java.text.MessageFormat
import java.util.Locale
import javax.inject.Inject
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.Tmd5sFastMenuBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asMifareDuplicator
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.state.RSSILiveData
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineCalculationFragmentDialog
import ru.sylarix.express.mvp.device.shared.purge.SimplePurgeFragment
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.services.repository.repo.balance.IUserBalance
import ru.sylarix.express.utils.ExpressVibrator
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toSecuredDeviceSerialString
import ru.sylarix.express.view.anim.HeartBeatAnimation
import ru.sylarix.express.view.anim.SimpleAnimations
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ScreenHeightLiveData
import ru.sylarix.express.view.model.dfu.AvailableFirmwareViewModel

class TMD5SFastMenuFragment : Fragment(), TMD5SFastMenuContract.View {
    @Inject
    lateinit var vibrator: ExpressVibrator
    @Inject
    lateinit var screenHeightLiveData: ScreenHeightLiveData
    @Inject
    lateinit var balanceRepo: IUserBalance
    @Inject
    internal lateinit var rssi: RSSILiveData
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject
    lateinit var navigator: MainDeviceLiveData
    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var availableFirmwareViewModel: AvailableFirmwareViewModel

    /**
     * Each string is resolved lazily because getString needs an attached context, which is not
     * there while the fragment is being constructed.
     */
    private val strNoDeviceSerialReceived by lazy {
        getString(R.string.smkonline_mv_device_sn_not_received)
    }
    private val strDevicePattern by lazy {
        getString(R.string.ble_tmd5s_state_main_pattern)
    }
    private val strCopied by lazy {
        getString(R.string.cs_copied)
    }
    private val strNotConnected by lazy {
        getString(R.string.fm_device_not_connected)
    }
    private val strSnNotReceived by lazy {
        getString(R.string.fm_sn_no_received)
    }
    private val strSnPattern by lazy {
        getString(R.string.fm_sn_pattern)
    }
    private val strHasUpdate by lazy {
        getString(R.string.fm_menu_update_firmware_has_update)
    }
    private val strUpdateMenu by lazy {
        getString(R.string.fm_menu_update_firmware)
    }

    private val strOnlyPro by lazy {
        getString(R.string.fm_menu_only_in_pro)
    }

    private lateinit var presenter: TMD5SFastMenuContract.Presenter

    companion object {
        /**
         * Converted to pixels with the screen density, so 48 dp at density 2.0 becomes 96 px.
         */
        private const val SELECTOR_LENGTH_DP = 48
    }

    /**
     * Set in onCreateView; the apply blocks below do nothing while it is null.
     */
    private var binding: Tmd5sFastMenuBinding? = null

    /**
     * Exposed as read-only LiveData but written through a cast in onHiddenChanged. It starts
     * false, so the animation stays off until the fragment is shown through a hide or show change.
     */
    private val visibilityLifeData: LiveData<Boolean> = MutableLiveData(false)

    private var heartBeatAnimation: HeartBeatAnimation? = null

    /**
     * True whenever an available firmware version is non-null. It is lazy because
     * availableFirmwareViewModel is injected, so it must not be read before inject runs in
     * onCreateView.
     */
    private val hasUpdatesLiveData: LiveData<Boolean> by lazy {
        availableFirmwareViewModel.uiAvailableVersion.map {
            it != null
        }
    }

    /**
     * Logical AND of visibility and has-update, with a missing value counted as false. Each source
     * callback reads the other source's current value. For example, if the fragment is visible and
     * the update value is still null, the result is false; once an update value of true arrives,
     * the result becomes true.
     */
    private val animationLiveData: MediatorLiveData<Boolean> by lazy {
        val result = MediatorLiveData<Boolean>()
        result.addSource(visibilityLifeData) {
            result.value = (it ?: false) and (hasUpdatesLiveData.value ?: false)
        }
        result.addSource(hasUpdatesLiveData) {
            result.value = (it ?: false) and (visibilityLifeData.value ?: false)
        }
        result
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val result = Tmd5sFastMenuBinding.inflate(inflater, container, false)
        binding = result

        // Must come before the icon, balance, RSSI and device bindings below, which all read
        // injected fields.
        IkeyExpressApplication.getUIComponent().inject(this)
        result.balanceAddIcon.setImageDrawable(icons.commonIcons.plusIconWhite)
        result.balanceUpdateIcon.setImageDrawable(icons.commonIcons.refreshIconWhite)

        // Data binding needs a lifecycle owner to observe the LiveData values assigned next. The
        // view's owner stops those observers when the view is destroyed.
        result.lifecycleOwner = viewLifecycleOwner
        result.userBalance = balanceRepo.balanceHumanReadableCapitalized
        // The connector is checked each time an RSSI value arrives, not when the device changes.
        // Non-BLE connectors produce an empty string, and distinctUntilChanged drops repeated
        // identical strings.
        result.rsiValue = rssi.map { value ->
            when (deviceViewModel.get()?.connector) {
                is BLEConnector -> " {cmd-signal-cellular-2} $value dBm;"
                else -> ""
            }
        }.distinctUntilChanged()
        // A null device shows the not-connected text. For a BLE connector, the third pattern
        // argument is the uid from index 12 on, so a 17-character uid yields its last 5
        // characters. A uid of 12 characters or fewer gives "???", any other connector gives
        // "USB", and a missing firmware version is also shown as "???".
        result.deviceNameMac = deviceViewModel.stateLiveData.map { it: ICompatibleDevice<*>? ->
            when (it) {
                null -> {
                    strNotConnected
                }
                else -> {
                    val macStr = if (it.connector is BLEConnector)
                        if (it.connector.uid.length > 12)
                            it.connector.uid.substring(12)
                        else "???"
                    else "USB"
                    MessageFormat.format(
                        strDevicePattern, it.name, it.firmwareVersion ?: "???",
                        macStr
                    )
                }
            }
        }.distinctUntilChanged()

        // The serial appears only when the device converts to a Mifare duplicator and has an
        // encrypted serial; otherwise the not-received text is placed into the same pattern.
        result.deviceSn = deviceViewModel.stateLiveData.map { it: ICompatibleDevice<*>? ->
            val sn = it?.asMifareDuplicator()?.encryptedDeviceSerial?.toSecuredDeviceSerialString()
                ?: strSnNotReceived
            MessageFormat.format(strSnPattern, sn)
        }.distinctUntilChanged()

        // Stretch the menu over the screen height left below the action bar and the selector
        screenHeightLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            it?.let {
                // The action bar size is read from the theme and falls back to 0 if unset. The
                // TypedArray must be recycled after reading.
                val ta = requireContext().theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                val mh = ta.getDimension(0, 0f).toInt()
                ta.recycle()
                val selectorLen = (SELECTOR_LENGTH_DP * resources.displayMetrics.density).toInt()
                val min = mh + selectorLen

                // Min and max are both set to the same value, which pins the height. For example,
                // a 1920 px screen with a 112 px action bar and a 96 px selector gives 1712 px.
                // Heights at or below the sum leave the layout untouched.
                if (it > min) {
                    result.fastMenuRoot.minHeight = it - min
                    result.fastMenuRoot.maxHeight = it - min
                    result.root.invalidate()
                }
            }
        }

        binding?.apply {
            deviceNfoCopyIcon.setImageDrawable(icons.commonIcons.contentCopyWhite)
            SimpleAnimations.applyTwoPartsIconAnimationListener(
                cell11OnlineCopyIcon, cell11OnlineCopyImage
            )
            SimpleAnimations.applyTwoPartsIconAnimationListener(
                cell12DuplicatorIcon, cell12DuplicatorImage
            )
            SimpleAnimations.applyTwoPartsIconAnimationListener(
                cell21MfClassicIcon, cell21MfClassicImage
            )
            SimpleAnimations.applyTwoPartsIconAnimationListener(
                cell22MfPurgeIcon, cell22MfPurgeImage
            )
            SimpleAnimations.applyTwoPartsIconAnimationListener(
                cell31OnlineFuncIcon, cell31OnlineFuncImage
            )
            SimpleAnimations.applyTwoPartsIconAnimationListener(
                cell32UpdateIcon, cell32UpdateImage
            )
            // Receives the label and animationLiveData, so the pulse depends on both visibility
            // and update availability.
            heartBeatAnimation = HeartBeatAnimation(cell32UpdateLabel, this@TMD5SFastMenuFragment, animationLiveData)
            // Swaps the label text and switches its color between the accent and dark primary
            // colors as updates appear or disappear.
            hasUpdatesLiveData.observe(viewLifecycleOwner) { value ->
                cell32UpdateLabel.text = if (value) strHasUpdate else strUpdateMenu
                if (value) {
                    cell32UpdateLabel.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorAccent
                        )
                    )
                } else {
                    cell32UpdateLabel.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorPrimaryDark
                        )
                    )
                }
            }

        }

        return result.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here rather than in onCreateView; every handler below that calls presenter
        // relies on this assignment having already run.
        presenter = TMD5SFastMenuPresenter().attach(this)

        binding?.apply {
            balanceAddIconLayout.setOnClickListener {
                // With no serial, only a message is shown and no device info is requested.
                if (presenter.deviceSerial() == null) {
                    activity?.shortMessage(strNoDeviceSerialReceived)
                } else {
                    // The first lambda receives device params on success; the second shows the
                    // error message and ignores its second argument.
                    presenter.provideDeviceInfo({ params ->
                        val ikeyActivity = ikeyActivity
                        // When ikeyActivity is null, the callback returns before vibrating or
                        // navigating.
                        ikeyActivity ?: return@provideDeviceInfo

                        vibrator.bz()

                        val fqdnFragment = AcquiringFragment::class.java.canonicalName!!
                        // User id, serial, phone and email are copied from the presenter's params,
                        // with the fixed value 200 as the last argument.
                        val acquiringParams = AcquiringContract.Params(
                            params.userId, params.serial, params.phone, params.email, 200
                        )
                        val acquiringBundle = acquiringParams.toBundle()
                        // Navigation targets the fragment by its canonical class name. The
                        // acquiring bundle is its argument, and a MainDestination(1L) bundle is
                        // passed as the third argument.
                        Destination.SecondaryDestination(
                            fqdnFragment,
                            acquiringBundle,
                            Destination.MainDestination(1L).toBundle()
                        )
                            .navigateDestination(ikeyActivity)
                    }, { errMessage, _ ->
                        activity?.shortMessage(errMessage)
                    })
                }
            }
            balanceUpdateIconLayout.setOnClickListener {
                // Forces a balance refresh. The bound userBalance text changes when the repository
                // publishes the new value.
                balanceRepo.update(true)
                vibrator.bz()
            }

            cell11OnlineCopyIcon.setOnClickListener {
                // In market builds, the cell shows the pro-only message without vibrating or
                // opening anything.
                if (BuildConfig.MARKET_BUILD) {
                    shortMessage(strOnlyPro)
                } else {
                    vibrator.bz()
                    val dialog = SMKOnlineCalculationFragmentDialog()
                    // Shown through childFragmentManager, so the dialog is tied to this fragment
                    // and tagged with its class name.
                    dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
                }
            }

            cell12DuplicatorIcon.setOnClickListener {
                vibrator.bz()
                navigator.navigateTMD5SDuplicator()
            }

            cell21MfClassicIcon.setOnClickListener {
                vibrator.bz()
                navigator.navigateTMD5SCalcKeys()
            }

            // Same market-build check as the first cell, but leads to navigation instead of a
            // dialog.
            cell31OnlineFuncIcon.setOnClickListener {
                if (BuildConfig.MARKET_BUILD) {
                    shortMessage(strOnlyPro)
                } else {
                    vibrator.bz()
                    navigator.navigateTMD5SOnlineFunctions()
                }
            }

            // Copies the serial lowercased with the default locale. If the serial is null, the
            // elvis branch shows the not-received message instead.
            deviceNfo.setOnClickListener {
                presenter.deviceSerial()
                    ?.let {
                        activity?.copyTextToClipboard(
                            it.lowercase(Locale.getDefault()),
                            copiedMessage = strCopied
                        )
                        vibrator.bz()
                    } ?: activity?.shortMessage(strNoDeviceSerialReceived)
            }

            cell32UpdateIcon.setOnClickListener {
                vibrator.bz()
                // Unlike the other cells, this one does not use the navigator; it calls
                // setMainMenuFragment with 12L.
                setMainMenuFragment(12L)
            }
            // The purge screen opens as a child dialog, like the calculation dialog above.
            cell22MfPurgeIcon.setOnClickListener {
                vibrator.bz()
                val frg = SimplePurgeFragment()
                frg.show(childFragmentManager, frg.javaClass.canonicalName)
            }
        }
    }

    /**
     * The visibility flag is the inverse of hidden, which starts or stops the update-label
     * animation through animationLiveData.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        (visibilityLifeData as MutableLiveData).value = !hidden
    }
}
