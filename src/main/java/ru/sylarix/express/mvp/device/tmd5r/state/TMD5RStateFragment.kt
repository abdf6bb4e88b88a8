/*
 * Shows the connected device's name and firmware version in a fragment and passes lifecycle events
 * on to its presenter. The presenter is created in onViewCreated. It is subscribed on resume or
 * when the fragment is shown, and unsubscribed on pause or when hidden. While subscribed, it calls
 * applyDevice whenever the observed device state changes. applyDevice writes both strings into a
 * single label.
 */
package ru.sylarix.express.mvp.device.tmd5r.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.MinFragment
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.view.icon.UIIcons

class TMD5RStateFragment : MinFragment(), TMD5RStateContract.View {

    @Inject
    lateinit var icons: UIIcons

    private lateinit var presenter: TMD5RStateContract.Presenter

    private lateinit var rootView: View
    private val strDeviceLabelPattern: String by lazy { getString(R.string.tmd5r_device_label_pattern) }

    private val strStatusUpdated: String by lazy { getString(R.string.tmd5r_status_updated) }

    private var isLookingForStatusUpdate = false

    override fun setMainMenuFragment(mainScreen: Long): Nothing {
        throw NotImplementedError("Not needed")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        IkeyExpressApplication.getUIComponent().inject(this)

        val view = inflater.inflate(R.layout.usb_tmd5r_status, container, false)
        // rootView is kept so that applyDevice can find the label later; calling applyDevice
        // before this assignment would hit an uninitialized lateinit.
        rootView = view;
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = TMD5RStatePresenter().attach(this)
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
        if (hidden)
            onHidden()
        else
            onShown()
    }

    override fun applyDevice(name: String, firmwareVersion: String) {
        if (isLookingForStatusUpdate) {
            isLookingForStatusUpdate = false
            activity?.shortMessage(strStatusUpdated)
        }
        // The device name and the firmware version fill argument positions 0 and 1 of the pattern
        // string.
        rootView.findViewById<TextView>(R.id.usb_tmd5r_status_device_label).text = MessageFormat.format(strDeviceLabelPattern, name, firmwareVersion)
    }

    override fun onHidden() {
        // onHiddenChanged can run before onViewCreated has created the presenter, so the lateinit
        // is checked before it is used.
        if (::presenter.isInitialized)
            presenter.unsubscribe()
    }

    override fun onShown() {
        presenter.subscribe()
    }

}
