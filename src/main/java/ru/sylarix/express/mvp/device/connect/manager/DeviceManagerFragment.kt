package ru.sylarix.express.mvp.device.connect.manager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleScannerLayoutBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.connect.devicescanner.NearbyDevicesFragment
import ru.sylarix.express.mvp.device.connect.filters.FiltersFragment
import ru.sylarix.express.mvp.device.connect.requirenments.RequirementFragment
import ru.sylarix.express.mvp.device.connect.state.StateFragment
import ru.sylarix.express.view.icon.UIIcons

/**
 * Device manager: what the scanner needs (Bluetooth, location, permissions), the device connected
 * or connecting, the filters and the devices found nearby. A tap on the scanner panel starts a
 * scan; scanner and connection errors show until closed.
 */
class DeviceManagerFragment : Fragment(), DeviceManagerContract.View, IIKeyFragment {

    @Inject
    lateinit var icons: UIIcons

    private var binding: BleScannerLayoutBinding? = null

    private lateinit var presenter: DeviceManagerContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        val b = BleScannerLayoutBinding.inflate(inflater, container, false)
        binding = b
        b.bleScannerAnimation.setImageDrawable(icons.commonIcons.bleMain)
        b.bleScannerScanErrorIco.setImageDrawable(icons.commonIcons.alertWhite)
        b.bleScannerConnectionErrorIco.setImageDrawable(icons.commonIcons.alertWhite)
        b.bleScannerScanErrorCloseIcon.setImageDrawable(icons.commonIcons.closeWhite)
        b.bleScannerConnectionErrorCloseIcon.setImageDrawable(icons.commonIcons.closeWhite)
        b.bleScannerScanPermissionsIcon.setImageDrawable(icons.commonIcons.alert)

        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.ble_components_list_frame_layout, RequirementFragment())
                .replace(R.id.ble_scan_current_device_frame_layout, StateFragment())
                .replace(R.id.ble_scan_filters_frame_layout, FiltersFragment())
                .replace(R.id.ble_scan_nearby_devices_frame_layout, NearbyDevicesFragment())
                .commit()
        }
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = DeviceManagerPresenter().attach(this)
        val b = binding ?: return
        b.bleScannerScanMainPanel.setOnClickListener { presenter.startScan(true) }
        b.bleScannerAnimation.setOnClickListener { presenter.startScan(true) }
        b.bleFilterLayout.setOnClickListener { presenter.setFiltersOpenCloseSetting(!presenter.isFiltersOpened()) }
        b.bleScannerFilterSwitch.setOnCheckedChangeListener { _, checked -> presenter.setAutoConnectionSetting(checked) }
        b.bleScannerScanPermissionsProvideButton.setOnClickListener { presenter.requestScanPermissions() }
        b.bleScannerScanErrorCloseIconLayout.setOnClickListener { presenter.dismissScannerError() }
        b.bleScannerConnectionErrorCloseIconLayout.setOnClickListener { presenter.dismissConnectionError() }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
        // An automatic scan starts silently when the scanner's needs are met.
        presenter.startScan(false)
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

    override fun searchAnimationState(on: Boolean) {
        val animation = binding?.bleScannerAnimation ?: return
        if (on) {
            if (animation.animation == null) {
                animation.startAnimation(RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    duration = 1500
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                })
            }
        } else {
            animation.clearAnimation()
        }
    }

    override fun onScanPermissionsStateChanged(userNotificationMessage: String?) {
        val b = binding ?: return
        if (userNotificationMessage == null) {
            b.bleScannerScanPermissionsPanel.visibility = View.GONE
        } else {
            b.bleScannerScanPermissionsLabel.text = userNotificationMessage
            b.bleScannerScanPermissionsPanel.visibility = View.VISIBLE
        }
    }

    override fun showScannerError(text: String?, optionalDescription: String?) {
        val b = binding ?: return
        showError(b.bleScannerScanErrorLayout, b.bleScannerScanErrorMsg, text, optionalDescription)
    }

    override fun showConnectionError(text: String?, optionalDescription: String?) {
        val b = binding ?: return
        showError(b.bleScannerConnectionErrorLayout, b.bleScannerConnectionErrorMsg, text, optionalDescription)
    }

    override fun setFiltersDropdownOn(on: Boolean) {
        val b = binding ?: return
        b.bleScanFilterCard.visibility = if (on) View.VISIBLE else View.GONE
        b.bleScannerFiltersTextIcon.setCompoundDrawablesWithIntrinsicBounds(
            null, null, if (on) icons.buttonIcons.bleFilterClose else icons.buttonIcons.bleFilterOpen, null
        )
    }

    override fun setAutoConnectionSwitch(on: Boolean) {
        binding?.bleScannerFilterSwitch?.setCheckedSilently(on)
    }

    override fun getFragmentTitle(): Int = R.string.ble_scanner_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = false

    override fun onBackPressed() {}

    /**
     * A null text hides the error; the description, when given, follows the text on a new line.
     */
    private fun showError(layout: View, message: android.widget.TextView, text: String?, description: String?) {
        if (text == null) {
            layout.visibility = View.GONE
            return
        }
        message.text = if (description.isNullOrEmpty()) text else "$text\n$description"
        layout.visibility = View.VISIBLE
    }
}
