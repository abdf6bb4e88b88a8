/*
 * Shows nearby devices in a list and forwards user actions to a presenter. onCreateView builds a
 * FastAdapter over an item adapter, wrapped by a fast-scroll header adapter. Row clicks and long
 * clicks call presenter.connect, and a click on a row's filter area adds that row's filter unless
 * one with the same name and uid exists. The presenter is attached in onViewCreated, subscribed
 * while the fragment is resumed or shown, and unsubscribed on pause or hide. showDevices replaces
 * the whole list.
 */
package ru.sylarix.express.mvp.device.connect.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.app.adapters.FastScrollIndicatorAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.mvp.MinFragment
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage

class NearbyDevicesFragment : MinFragment(), NearbyDevicesContract.View {

	companion object {
		/**
		 * Key of the adapter's own state bundle inside the fragment's saved state, read back in
		 * onCreateView.
		 */
		private const val SAVED_INSTANCE_FA_SCAN_LIST = "fal"
	}

	private lateinit var nearbyDeviceItemsAdapter: ItemAdapter<NearbyDeviceItem>
	private lateinit var presenter: NearbyDevicesContract.Presenter
	private lateinit var rootView: View

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View?
	{
		rootView = inflater.inflate(R.layout.ble_connection_nearby_device, container, false)

		val headerAdapter: FastScrollIndicatorAdapter<NearbyDeviceItem> = FastScrollIndicatorAdapter()
		nearbyDeviceItemsAdapter = ItemAdapter.items()
		val fastAdapter: FastAdapter<NearbyDeviceItem> = FastAdapter.with(nearbyDeviceItemsAdapter)
		fastAdapter.withSelectable(false)

		fastAdapter.withOnClickListener { _, _, item, _ ->
			onScanItemClick(item)
		}
		fastAdapter.withOnLongClickListener { _, _, item, _ ->
			onScanItemClick(item)
		}

		rootView.findViewById<RecyclerView>(R.id.ble_connection_nearby_device_rv).layoutManager = LinearLayoutManager(requireContext())
		// With no item animator, the full list replacement in showDevices redraws rows without
		// change animations.
		rootView.findViewById<RecyclerView>(R.id.ble_connection_nearby_device_rv).itemAnimator = null
		rootView.findViewById<RecyclerView>(R.id.ble_connection_nearby_device_rv).adapter = headerAdapter.wrap(fastAdapter)

		// Adapter state is restored only when the saved state holds a bundle under this key.
		savedInstanceState?.getBundle(SAVED_INSTANCE_FA_SCAN_LIST)?.let {
			fastAdapter.withSavedInstanceState(it)
		}

		fastAdapter.withEventHook(object : ClickEventHook<NearbyDeviceItem>() {
			override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
				// Only holders of type NearbyDeviceItem.ViewHolder get the hook, on their filter
				// area; for any other holder null means no view is bound.
				return if (viewHolder is NearbyDeviceItem.ViewHolder) (viewHolder).filterActionLayout else null
			}

			override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<NearbyDeviceItem>, item: NearbyDeviceItem) {
				// Clicks that arrive before onViewCreated sets the presenter are dropped.
				if (this@NearbyDevicesFragment::presenter.isInitialized) {
					val filter: FilterModel = item.generateFilterItem()

					if (!presenter.filterExists(filter.name, filter.uid)) {
						presenter.newFilter(filter)
					} else
						activity?.shortMessage(R.string.ble_scanner_filter_already_active)
				}
			}
		})

		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The presenter exists only from here on, so earlier callbacks check isInitialized before
		// using it.
		presenter = NearbyDevicesPresenter().attach(this) as NearbyDevicesContract.Presenter
	}

	override fun onResume() {
		super.onResume()
		presenter.subscribe()
	}

	override fun onPause() {
		// Unsubscribes before super, the reverse of onResume, which subscribes after super.
		presenter.unsubscribe()
		super.onPause()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Covers a fragment destroyed before onViewCreated ran, when the presenter was never set.
		if (this::presenter.isInitialized) {
			presenter.onDestroy()
		}
	}

	override fun onHiddenChanged(hidden: Boolean) {
		if (hidden) {
			onHidden()
		} else {
			onShown()
		}
	}

	private fun onScanItemClick(item: NearbyDeviceItem): Boolean {
		if (this::presenter.isInitialized) {
			presenter.connect(item)
		}
		// Returns true whether or not a presenter exists, so both click listeners report the event
		// as handled.
		return true
	}

	override fun showDevices(devices: List<NearbyDeviceItem>) {
		nearbyDeviceItemsAdapter.set(devices)
	}

	override fun setMainMenuFragment(mainScreen: Long) {}

	override fun onHidden() {
		if (this::presenter.isInitialized) {
			presenter.unsubscribe()
		}
	}

	override fun onShown() {
		if (this::presenter.isInitialized) {
			presenter.subscribe()
		}
	}

}
