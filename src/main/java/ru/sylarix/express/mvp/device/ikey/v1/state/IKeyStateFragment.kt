/*
 * Displays a BLE key device's status (label, CPU mode, battery, RSSI and overall state) and turns
 * the CPU mode switch and pull-to-refresh into presenter commands. onCreateView injects
 * dependencies, inflates the binding and fills it with placeholder values. onViewCreated then
 * attaches the presenter and wires the listeners. The presenter is subscribed while the fragment
 * is resumed or visible, and it pushes data back through the apply* methods. The binding and the
 * last reported CPU mode are shared between those callbacks and the touch and dialog handlers.
 */
package ru.sylarix.express.mvp.device.ikey.v1.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleIkeyStatusBinding
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyStateEvent
import ru.sylarix.express.hardware.state.IKeyCPUOperationStateLiveData
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.view.icon.UIIcons

class IKeyStateFragment : Fragment(), IKeyStateContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onCreateView and cleared in onDestroyView, so apply* calls that arrive after the
     * view is gone fall through the safe calls and do nothing.
     */
    private var binding: BleIkeyStatusBinding? = null

    /**
     * Its value is read with !! when the CPU mode is 3, so it must already hold a value by the
     * time such a state or a switch tap arrives.
     */
    @Inject
    lateinit var cpuOperationState: IKeyCPUOperationStateLiveData

    @Inject
    lateinit var icons: UIIcons

    /**
     * Assigned only in onViewCreated. Listeners and teardown check isInitialized, but onResume,
     * onRefresh and showing the fragment call it directly.
     */
    private lateinit var presenter: IKeyStateContract.Presenter

    private val strBatteryPercentagePattern: String by lazy {
        getString(R.string.cs_percentage_pattern)
    }
    private val strCpuOn: String by lazy {
        getString(R.string.ble_ikey_device_mode_cpu_on)
    }
    private val strCpuOff: String by lazy {
        getString(R.string.ble_ikey_device_mode_cpu_off)
    }
    private val strCpuBootloader: String by lazy {
        getString(R.string.ble_ikey_device_mode_cpu_bootloader)
    }
    private val strBootloaderWarningTitle: String by lazy {
        getString(R.string.ble_ikey_bootloader_warning_title)
    }
    private val strBootloaderWarningMessage: String by lazy {
        getString(R.string.ble_ikey_bootloader_warning_message)
    }
    private val strBootloaderWarningConfirmation: String by lazy {
        getString(R.string.ble_ikey_bootloader_mode_exit_confirmation)
    }
    private val strBootloaderWarningSent: String by lazy {
        getString(R.string.ble_ikey_bootloader_mode_command_sent)
    }
    private val strCancel: String by lazy {
        getString(R.string.cs_cancel)
    }

    /**
     * Disables the switch until the next applyDeviceCPUState enables it again, then sends on or
     * off according to the new checked state. It is detached inside setDeviceModeSwitchSilently,
     * so changes made by code send no command.
     */
    private val checkListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        binding?.bleIkeyStatusDeviceModeSwitch?.isEnabled = false
        if (::presenter.isInitialized) {
            if (isChecked) {
                presenter.cpuOn()
            } else {
                presenter.cpuOff()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must come before the placeholder calls below, because applyDeviceBatteryState
        // already uses icons.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = BleIkeyStatusBinding.inflate(inflater, container, false)
        // Placeholders until real data arrives: battery 0% not charging, CPU mode 0 (off, switch
        // unchecked and enabled), the unknown state name, and RSSI "??? dBm;".
        applyDeviceBatteryState(0, false)
        applyDeviceCPUState(0)
        applyDeviceStateEvent(
            IKeyStateEvent.UnknownEvent()
        )
        applyRSSI(null)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = IKeyStatePresenter().attach(this)

        binding?.bleIkeyDeviceSwipeContainer?.setOnRefreshListener(this)

        binding?.bleIkeyStatusDeviceModeSwitch?.setOnCheckedChangeListener(checkListener)

        // On ACTION_UP the command is chosen from the checked state before the switch toggles, so
        // a checked switch sends cpuOff. In bootloader mode the dialog is shown and true consumes
        // the release, so the switch does not toggle. Otherwise false lets the switch handle the
        // touch itself.
        binding?.bleIkeyStatusDeviceModeSwitch?.setOnTouchListener { _, event ->
            var result = false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    result = false
                }
                MotionEvent.ACTION_UP -> {
                    if (deviceCpuMode == 3.toByte()) {
                        showRestoreFromBootloaderDialog()
                        result = true
                    } else {
                        binding?.bleIkeyStatusDeviceModeSwitch?.isEnabled = false
                        if (::presenter.isInitialized) {
                            if (binding?.bleIkeyStatusDeviceModeSwitch?.isChecked == true) {
                                presenter.cpuOff()
                            } else {
                                presenter.cpuOn()
                            }
                        }
                    }

                }
            }

            result
        }
    }


    override fun onResume() {
        super.onResume()
        // Subscription follows the resumed state; onPause unsubscribes before calling super.
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }


    /**
     * Hiding unsubscribes only if a presenter exists. Showing subscribes again without that check
     * and re-enables the options menu.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            presenter.subscribe()
            setHasOptionsMenu(true)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        if (::presenter.isInitialized) {
            // The presenter is released before the binding is dropped.
            presenter.onDestroy()
        }
        binding = null
    }


    override fun onRefresh() {
        // The spinner is stopped straight away, without waiting for an answer; new data arrives
        // later through the apply* callbacks.
        presenter.requestDeviceInfo()
        binding?.bleIkeyDeviceSwipeContainer?.isRefreshing = false
    }


    private val strDeviceLabelPattern: String by lazy {
        getString(R.string.ble_tmd5s_state_main_pattern)
    }




    override fun applyDevice(name: String, uid: String, firmwareVersion: String) {


        binding?.bleIkeyDeviceLabel?.apply {
            // Longer ids keep only the part after the first 12 characters. A 16-character uid
            // shows its last 4, and an id of 12 or fewer characters is shown whole.
            text = if (uid.length > 12) {
                MessageFormat.format(
                    strDeviceLabelPattern,
                    name,
                    firmwareVersion,
                    uid.substring(12)
                )
            } else {
                MessageFormat.format(
                    strDeviceLabelPattern,
                    name,
                    firmwareVersion,
                    uid
                )
            }
        }
    }


    // CPU mode reported by the device: 0 = off, 1 = on, 3 = bootloader
    private var deviceCpuMode: Byte = 0

    /**
     * Stores the mode for the touch handler and the dialog. Only 1 checks the switch. In mode 3
     * the switch is enabled only while cpuOperationState is false, and any mode other than 0, 1 or
     * 3 is shown as off.
     */
    override fun applyDeviceCPUState(state: Byte) {
        deviceCpuMode = state
        binding?.bleIkeyStatusDeviceMode?.apply {
            text = if (state == 1.toByte()) {
                setDeviceModeSwitchSilently(true)
                binding?.bleIkeyStatusDeviceModeSwitch?.isEnabled = true
                strCpuOn
            } else if (state == 0.toByte()) {
                setDeviceModeSwitchSilently(false)
                binding?.bleIkeyStatusDeviceModeSwitch?.isEnabled = true
                strCpuOff
            } else if (state == 3.toByte()) {
                setDeviceModeSwitchSilently(false)
                binding?.bleIkeyStatusDeviceModeSwitch?.isEnabled = !cpuOperationState.value!!
                strCpuBootloader
            } else {
                setDeviceModeSwitchSilently(false)
                binding?.bleIkeyStatusDeviceModeSwitch?.isEnabled = true
                strCpuOff
            }
        }
    }

    override fun applyDeviceBatteryState(level: Int, isCharging: Boolean) {
        val icon = icons.batteryIcons.getBatteryIcon(level, isCharging)
        // Only the displayed number is clamped: 130 shows 100 and -5 shows 0, while the icon is
        // still looked up with the raw level.
        val percent = when {
            level < 0 -> 0
            level > 100 -> 100
            else -> level
        }

        binding?.bleIkeyStatusBatteryIcon?.setImageDrawable(icon)
        binding?.bleIkeyStatusBatteryValue?.text = MessageFormat.format(
            strBatteryPercentagePattern,
            percent
        )
    }

    override fun applyDeviceStateEvent(stateEvent: IKeyStateEvent<*>) {
        binding?.bleIkeyStatusOverallStatus?.text = stateEvent.stateName
    }


    override fun applyRSSI(rssi: String?) {
        // A null value gives question marks instead of a number, so the label never looks empty.
        if (rssi != null) {
            binding?.bleIkeyStatusRssiValue?.text = "$rssi dBm;"
        } else {
            binding?.bleIkeyStatusRssiValue?.text = "??? dBm;"
        }
    }

    /**
     * Detaching checkListener around the assignment stops a state update from the device from
     * being sent back to it as a new command.
     */
    override fun setDeviceModeSwitchSilently(isChecked: Boolean) {
        binding?.bleIkeyStatusDeviceModeSwitch?.setOnCheckedChangeListener(null)
        binding?.bleIkeyStatusDeviceModeSwitch?.isChecked = isChecked
        binding?.bleIkeyStatusDeviceModeSwitch?.setOnCheckedChangeListener(checkListener)
    }


    /**
     * Checks the mode again and does nothing while cpuOperationState is true. The negative button
     * carries the exit confirmation and sends fromBootloaderMode with a short message, while the
     * positive button only cancels.
     */
    private fun showRestoreFromBootloaderDialog() {
        if (deviceCpuMode == 3.toByte() &&
            !cpuOperationState.value!!
        ) {
            activity?.showAlertDialog(
                strBootloaderWarningTitle,
                icons.commonIcons.alert,
                true,
                strBootloaderWarningMessage,
                negativeButtonText = strBootloaderWarningConfirmation,
                onNegativeAction = { di, _ ->
                    presenter.fromBootloaderMode()
                    activity?.shortMessage(strBootloaderWarningSent)
                    di.dismiss()
                },

                positiveButtonText = strCancel,
                onPositiveAction = { di, _ ->
                    di.dismiss()
                }
            )
        }
    }
}
