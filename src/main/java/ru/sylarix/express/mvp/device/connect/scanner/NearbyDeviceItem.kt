/*
 * Represents one BLE scan result as a FastAdapter list row, built by chaining the with methods and
 * then bound by its ViewHolder. withScannerResult has to be called before any getter,
 * generateFilterItem or binding, because scanResult is lateinit and all of them read it. The
 * ViewHolder gets its Context and UIIcons by injection when it is constructed. It then fills the
 * row with RSSI and time, name and address, the device icon, and a filter icon chosen by
 * addToFilters. generateFilterItem turns the same scan result into a FilterModel for the filter
 * list.
 */
package ru.sylarix.express.mvp.device.connect.scanner

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialdrawer.holder.StringHolder
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import net.talsaren.kab.model.FoundBleDevice
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.view.icon.UIIcons

/**
 * Item with scan result of scan (DUH!)
 */
class NearbyDeviceItem : AbstractItem<NearbyDeviceItem, NearbyDeviceItem.ViewHolder>() {
    private lateinit var scanResult: FoundBleDevice
    private var filter: FilterModel? = null
    /**
     * When set, takes the place of the name reported in the scan result, both in getDeviceName and
     * in the bound row.
     */
    private var deviceName: String? = null
    // Marks if this is not a filter item
    private var addToFilters = false
    // Display icon of the found device
    private var icon: Drawable? = null

    // Mutators ************************************************************************************
    fun withIcon(icon: Drawable?): NearbyDeviceItem {
        this.icon = icon
        return this
    }

    /**
     * Each with method returns this, so calls can be chained while building the item.
     */
    fun withDeviceName(name: String?): NearbyDeviceItem {
        this.deviceName = name
        return this
    }

    fun withScannerResult(scanResult: FoundBleDevice): NearbyDeviceItem {
        this.scanResult = scanResult
        return this
    }

    fun withAddToFilters(addToFilters: Boolean): NearbyDeviceItem {
        this.addToFilters = addToFilters
        return this
    }

    // Getters *************************************************************************************

    fun getRssi(): Int = scanResult.rssi

    /**
     * Falls back to the scanned name when no explicit name was set; both may be null.
     */
    fun getDeviceName(): String? = deviceName ?: scanResult.name

    fun getDeviceUIDString(): String = scanResult.address

    fun getRemoteDevice(): BluetoothDevice = scanResult.remoteDevice

    // Generators **********************************************************************************
    fun generateFilterItem(): FilterModel {
        // While filter is null, builds a new FilterModel on each call, taking name and address
        // from the scan result rather than deviceName, marking it as not built in and giving it
        // priority -1.
        return filter ?: FilterModel().apply {
            name = scanResult.name
            uid = scanResult.address
            isBuiltInFilter = false
            priority = -1
        }
    }


    // FastAdapter inherited ABSTRACT methods ******************************************************

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getType(): Int {
        // FastAdapter uses this id as the view type, so items returning the same id share view
        // holders and this layout.
        return R.id.ble_scanner_item_id
    }

    override fun getLayoutRes(): Int {
        return R.layout.ble_scanner_item
    }


    class ViewHolder(val view: View) : FastAdapter.ViewHolder<NearbyDeviceItem>(view) {
        /**
         * Filled by the inject call in init; the lazy patterns below read context only on first
         * use, after injection has run.
         */
        @Inject lateinit var context: Context
        @Inject lateinit var icons: UIIcons
        private val strRSSIandPattern: String by lazy {
            context.getString(R.string.ble_scanner_scan_item_rssi_and_time)
        }
        private val strDevicePattern: String by lazy {
            context.getString(R.string.ble_scanner_scan_item_device)
        }

        init {
            IkeyExpressApplication.getUIComponent().inject(this)
        }

        /**
         * Exposed as a plain field for Java callers and looked up once, when the holder is
         * created.
         */
        @JvmField
        val filterActionLayout: LinearLayout = view.findViewById(R.id.ble_scanner_item_filter_icon_layout)

        override fun bindView(item: NearbyDeviceItem, payloads: List<Any>) {
            val date = Date()
            val format = SimpleDateFormat("HH:mm:ss")

            // The timestamp is read as epoch milliseconds and printed as 24-hour HH:mm:ss in the
            // default time zone.
            date.time = item.scanResult.timestamp

            // The pattern receives the RSSI as its first argument and the formatted time as its
            // second, and a leading space is added before the text is shown.
            val str: CharSequence = " " + MessageFormat.format(strRSSIandPattern, item.scanResult.rssi, format.format(date))
            StringHolder.applyTo(
                    StringHolder(str), view.findViewById(R.id.ble_scanner_item_rssi_time))

            // Both branches fill the same view; an explicit deviceName wins over the scanned name,
            // as in getDeviceName.
            if (item.deviceName != null) {
                val str1 = MessageFormat.format(strDevicePattern, item.deviceName, item.scanResult.address)
                StringHolder.applyTo(
                        StringHolder(str1), view.findViewById(R.id.ble_scanner_item_uid))
            } else {
                val str1 = MessageFormat.format(strDevicePattern, item.scanResult.name, item.scanResult.address)
                StringHolder.applyTo(
                        StringHolder(str1), view.findViewById(R.id.ble_scanner_item_uid))
            }
            view.findViewById<ImageView>(R.id.ble_scanner_item_rssi_iv).setImageDrawable(icons.commonIcons.signalStrength2)
            // Falls back to the not-ready BLE icon when no icon was given.
            view.findViewById<ImageView>(R.id.ble_scanner_item_icon).setImageDrawable(item.icon ?: icons.deviceIcons.bleNotReady)

            // Plus icon for devices that can be added to filters, active icon otherwise
            if (item.addToFilters)
                view.findViewById<ImageView>(R.id.ble_scanner_item_filter_icon).setImageDrawable(icons.buttonIcons.bleFilterPlus)
             else
                view.findViewById<ImageView>(R.id.ble_scanner_item_filter_icon).setImageDrawable(icons.buttonIcons.bleFilterActive)
        }

        /**
         * Only the two text views are cleared; the icons are overwritten on the next bind.
         */
        override fun unbindView(item: NearbyDeviceItem) {
            (view.findViewById<View>(R.id.ble_scanner_item_uid) as TextView).text = null
            (view.findViewById<View>(R.id.ble_scanner_item_rssi_time) as TextView).text = null
        }
    }
}
