/*
 * Shows the connected device's name and firmware version in a status label, fed by a presenter
 * that watches device state. The fragment injects its dependencies and inflates the binding in
 * onCreateView, then creates and attaches the presenter in onViewCreated. It ties the presenter's
 * subscription to onResume/onPause and to hiding and showing. Each state change reaches
 * applyDevice, which formats the label and may show a one-time notice.
 */
package ru.sylarix.express.mvp.device.tmd5proto.state

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.UsbTmd5ProtoStatusBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.view.icon.UIIcons

class TMD5ProtoStateFragment : Fragment(), TMD5ProtoStateContract.View {

    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject lateinit var icons: UIIcons
    private lateinit var presenter: TMD5ProtoStateContract.Presenter
    /** Set in [onCreateView], cleared in [onDestroyView] */
    private var binding: UsbTmd5ProtoStatusBinding? = null

    private val strDeviceLabelPattern: String by lazy { getString(R.string.tmd5r_device_label_pattern) }
    private val strStatusUpdated: String by lazy { getString(R.string.tmd5r_status_updated) }
    private var isLookingForStatusUpdate: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.UIComponent.inject(this)
        binding = UsbTmd5ProtoStatusBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached only once the view exists, because it observes LiveData with
        // this fragment as lifecycle owner.
        presenter = TMD5ProtoStatePresenter().attach(this)
    }

    override fun onResume() {
        super.onResume()
        // Subscribing here and unsubscribing in onPause keeps state updates flowing only while the
        // fragment is in the foreground.
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    /**
     * Hiding or showing can be reported before onViewCreated has assigned the presenter, hence the
     * initialization check.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if(hidden) {
            if(::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else if(::presenter.isInitialized) {
            presenter.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding is null, so any later applyDevice call skips the label update
        // instead of touching a destroyed view.
        binding = null
    }

    override fun applyDevice(name: String, firmwareVersion: String) {
        // The flag is cleared before messaging so the notice appears once per request. The notice
        // uses the view model's current device name, not the name argument.
        if(isLookingForStatusUpdate) {
            isLookingForStatusUpdate = false
            activity?.shortMessage(MessageFormat.format(strStatusUpdated, deviceViewModel.get()?.name))
        }
        // The pattern receives name as argument {0} and firmwareVersion as argument {1}.
        binding?.usbTmd5rStatusDeviceLabel?.text = MessageFormat.format(strDeviceLabelPattern, name, firmwareVersion)
    }
}
