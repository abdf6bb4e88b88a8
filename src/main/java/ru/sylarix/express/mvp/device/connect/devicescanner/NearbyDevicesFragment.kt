/*
 * Shows nearby Bluetooth and USB devices in a Compose list inside a view-based fragment. The
 * presenter pushes lists through showDevices, which turns each DeviceItem into a DeviceRowUi and
 * stores the result in uiFlow. The composable collects that flow and redraws the list. Row taps go
 * back through onScanItemClick and onFilterClick to the presenter. The presenter is subscribed
 * only while the fragment is resumed and not hidden.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleConnectionNearbyDeviceBinding
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.view.icon.UIIcons

class NearbyDevicesFragment :
    Fragment(),
    NearbyDevicesContract.View {

    @Inject
    lateinit var icons: UIIcons

    private var binding: BleConnectionNearbyDeviceBinding? = null

    private lateinit var presenter: NearbyDevicesContract.Presenter

    internal lateinit var rowIcons: DeviceRowIcons
    internal val uiFlow = MutableStateFlow<List<DeviceRowUi>>(emptyList())
    internal val listState = LazyListState()

    // Кэш Painter по Drawable, чтобы не конвертировать иконку при каждом обновлении списка
    private val iconPainterCache = HashMap<android.graphics.drawable.Drawable, androidx.compose.ui.graphics.painter.Painter>()

    /**
     * Keyed by Drawable instance, so the same icon reused across list updates gets its Painter
     * converted once. Nothing clears this map, so it lives as long as the fragment.
     */
    private fun cachedRowPainter(drawable: android.graphics.drawable.Drawable): androidx.compose.ui.graphics.painter.Painter =
        iconPainterCache.getOrPut(drawable) { BitmapUtils.toRowPainter(drawable) }

    /**
     * Lazy because getString needs an attached context. It is resolved on the first toUi call, and
     * the same applies to the pattern below.
     */
    private val strDevicePattern: String by lazy {
        getString(R.string.ble_scanner_scan_item_device)
    }
    private val strRSSIandPattern: String by lazy {
        getString(R.string.ble_scanner_scan_item_rssi_and_time)
    }

    private val sdf = SimpleDateFormat("HH:mm:ss")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection has to run before the icon painters below read the icons field.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = BleConnectionNearbyDeviceBinding.inflate(inflater, container, false).also { b ->
            rowIcons = DeviceRowIcons(
                bleMain = BitmapUtils.toRowPainter(icons.commonIcons.bleMain),
                usbMain = BitmapUtils.toRowPainter(icons.commonIcons.usbMain),
                filterAdded = BitmapUtils.toRowPainter(icons.buttonIcons.bleFilterActive),
                filterActive = BitmapUtils.toRowPainter(icons.buttonIcons.bleFilterPlus)
            )
            b.bleConnectionNearbyDeviceRv.apply {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                // Disposing with the view tree lifecycle lets the composition end together with
                // the view that onDestroyView releases.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    IkeyTheme {
                        CompositionLocalProvider(LocalDeviceRowIcons provides rowIcons) {
                            // Collection pauses while the lifecycle is below STARTED. Because
                            // uiFlow is a StateFlow, the latest list is still drawn when the
                            // screen returns.
                            val rows by uiFlow.collectAsStateWithLifecycle()
                            DeviceList(
                                items = rows,
                                listState = listState,
                                onConnect = ::onScanItemClick,
                                onFilter = ::onFilterClick,
                            )
                        }
                    }
                }
            }
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter only exists from here on. That is why the click handlers and onDestroyView
        // check isInitialized before using it.
        presenter = NearbyDevicesPresenter().attach(this) as NearbyDevicesContract.Presenter
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // The presenter is unsubscribed before super.onPause, which mirrors the order of subscribe
        // in onResume.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
        binding = null
    }

    /**
     * Hiding or showing the fragment does not call onPause or onResume, so the subscription is
     * toggled here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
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

    internal fun onScanItemClick(item: DeviceItem) {
        if (!::presenter.isInitialized) return
        presenter.connect(item)
    }

    internal fun onFilterClick(item: DeviceItem.BluetoothDevice) {
        if (!::presenter.isInitialized) return
        val filter = item.generateFilterItem()
        // A filter is added only when no filter has the same name and uid. A second tap on the
        // same device shows a short message instead.
        if (!presenter.filterExists(filter.name, filter.uid)) {
            presenter.newFilter(filter)
        } else {
            activity?.shortMessage(R.string.ble_scanner_filter_already_active)
        }
    }

    override fun showDevices(devices: List<DeviceItem>) {
        // The whole list is replaced on each update. StateFlow ignores a value equal to the
        // current one, so an unchanged list causes no redraw.
        uiFlow.value = devices.map { it.toUi() }
    }

    private fun DeviceItem.toUi(): DeviceRowUi = when (this) {
        is DeviceItem.BluetoothDevice -> {
            val date = Date()
            // The scan timestamp is treated as epoch milliseconds and formatted by sdf as
            // HH:mm:ss. For example, an afternoon scan shows as 14:03:27.
            date.time = scanResult.timestamp
            // The key is prefixed with "ble:" here and "usb:" below, so a Bluetooth address and a
            // USB uid with the same text never share a list key. The text fields start with a
            // space, which separates them from the preceding text in the row.
            DeviceRowUi.Bluetooth(
                key = "ble:${scanResult.address}",
                item = this,
                deviceText = MessageFormat.format(strDevicePattern, name, scanResult.address),
                rssiTimeText = " ${
                    MessageFormat.format(
                        strRSSIandPattern,
                        scanResult.rssi,
                        sdf.format(date),
                    )
                }",
                icon = cachedRowPainter(icon),
                addedToFilters = addedToFilters,
            )
        }
        is DeviceItem.USBDevice -> DeviceRowUi.Usb(
            key = "usb:${device.uid}",
            item = this,
            nameText = name,
            idText = " ${device.uid}",
            icon = cachedRowPainter(icon),
        )
    }
}
