/*
 * Displays an iKey v2 device's status: a name and firmware label, the CPU mode, battery level with
 * voltage and capacity, the overall state and the RSSI. Dependencies are injected in onCreateView,
 * and placeholder values are written before any data arrives. The presenter is created in
 * onViewCreated, subscribes on resume or when the fragment is shown, and unsubscribes on pause or
 * when it is hidden. It pushes data back through the contract's apply methods, which write into
 * the binding and do nothing once the binding is cleared in onDestroyView.
 */
package ru.sylarix.express.mvp.device.ikey.v2.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleIkeyV2StatusBinding
import ru.sylarix.express.hardware.ble.protocol.ikey.v2.IKeyV2StateEvent
import ru.sylarix.express.hardware.state.IKeyV2CPUOperationStateLiveData
import ru.sylarix.express.view.icon.UIIcons

class IKeyV2StateFragment : Fragment(), IKeyV2StateContract.View, SwipeRefreshLayout.OnRefreshListener {

  @Inject
  lateinit var icons: UIIcons

  @Inject
  lateinit var cpuOperationState: IKeyV2CPUOperationStateLiveData

  private val strBatteryPercentagePattern by lazy { getString(R.string.cs_percentage_pattern) }
  private val strDeviceLabelPattern by lazy { getString(R.string.ble_tmd5s_state_main_pattern) }

  private lateinit var presenter: IKeyV2StateContract.Presenter

  private var binding: BleIkeyV2StatusBinding? = null

  private var deviceCpuMode: Byte = 0

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Injection has to come before the placeholder calls, because applyDeviceBatteryState reads
    // icons.
    IkeyExpressApplication.getUIComponent().inject(this)
    binding = BleIkeyV2StatusBinding.inflate(inflater, container, false)
    // Set fake values into all fields... we want to avoid blank screen during value request.
    applyDeviceBatteryState(0, false, byteArrayOf(0, 0), byteArrayOf(0, 0))
    applyDeviceMode(0)
    applyDeviceStateEvent(IKeyV2StateEvent.UnknownEvent())
    applyRSSI(null)

    return binding!!.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    presenter = IKeyV2StatePresenter()
      .attach(this)
    binding?.bleIkeyV2DeviceSwipeContainer?.setOnRefreshListener(this)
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
    if (hidden) {
      if (this::presenter.isInitialized) {
        presenter.unsubscribe()
      }
    } else {
      presenter.subscribe()
      setHasOptionsMenu(true)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The presenter is still unset if onViewCreated never ran for this view.
    if (this::presenter.isInitialized) {
      presenter.onDestroy()
    }
    binding = null
  }

  override fun onRefresh() {
    presenter.requestDeviceInfo()
    // The spinner is cleared at once, not when the requested data arrives.
    binding?.bleIkeyV2DeviceSwipeContainer?.isRefreshing = false
  }

  override fun applyDevice(name: String, uid: String, firmwareVersion: String) {
    // A uid longer than 12 characters shows only its characters from index 12 on, so a
    // 16-character uid shows its last 4.
    binding?.bleIkeyV2DeviceLabel?.text = if (uid.length > 12)
      MessageFormat.format(strDeviceLabelPattern, name, firmwareVersion, uid.substring(12))
    else
      MessageFormat.format(strDeviceLabelPattern, name, firmwareVersion, uid)
  }

  override fun applyDeviceMode(state: Byte) {
    deviceCpuMode = state

    // 7 shows NRF and 3 shows STM; every other value, 0 included, shows ON.
    binding?.bleIkeyV2StatusDeviceMode?.text = when (state.toInt()) {
      7 -> "NRF"
      3 -> "STM"
      0 -> "ON"
      else -> "ON"
    }
  }

  private fun showRestoreFromBootloaderDialog() {
  }

  override fun applyDeviceBatteryState(
    level: Int,
    isCharging: Boolean,
    voltage: ByteArray,
    capacity: ByteArray
  ) {
    val levelIcon = icons.batteryIcons.getBatteryIcon(level, isCharging)
    // The text is clamped to 0..100, so 130 shows 100 and -5 shows 0, while the icon gets the raw
    // level.
    val percentage = if (level < 0) {
      0
    } else if (level > 100) {
      100
    } else {
      level
    }

    binding?.bleIkeyV2StatusBatteryIcon?.setImageDrawable(levelIcon)
    binding?.bleIkeyV2StatusBatteryValue?.text =
      MessageFormat.format(strBatteryPercentagePattern, percentage)
    // Each byte is printed as unsigned hex, so voltage {3, 42} gives "3.2a". Both arrays need at
    // least two elements.
    val voltageLabel = MessageFormat.format(
      "BAT: {0}.{1} V {2}.{3} MaH",
      (voltage[0].toUHexString()), (voltage[1].toUHexString()),
      (capacity[0].toUHexString()), (capacity[1].toUHexString())
    )
    binding?.bleIkeyV2StatusVoltageAndCapacity?.text = voltageLabel
  }

  override fun applyDeviceStateEvent(stateEvent: IKeyV2StateEvent<*>) {
    binding?.bleIkeyV2StatusOverallStatus?.text = stateEvent.stateName
  }

  private fun Byte.toUHexString(): String {
    // Masking drops sign extension, so byte -1 becomes 255 and prints "ff".
    return (this.toInt() and 0xFF).toString(16)
  }

  override fun applyRSSI(rssi: String?) {
    // A null RSSI shows "???" in place of the value.
    if (rssi != null) {
      binding?.bleIkeyV2StatusRssiValue?.text = "$rssi dBm;"
    } else {
      binding?.bleIkeyV2StatusRssiValue?.text = "??? dBm;"
    }
  }
}
