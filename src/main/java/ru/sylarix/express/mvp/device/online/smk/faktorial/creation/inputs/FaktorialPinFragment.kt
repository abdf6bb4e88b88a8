package ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.sylarix.express.databinding.SmkonFaktorialPinIntercomPinBinding

/**
 * Hosts the intercom PIN input; its text survives recreation as a Pin bundle stored under "state".
 */
class FaktorialPinFragment : Fragment(), IFaktorialPinCodeFragment {
    private var binding: SmkonFaktorialPinIntercomPinBinding? = null

    private var active: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SmkonFaktorialPinIntercomPinBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("state", getData().toBundle())
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.getBundle("state")?.let { setData(IFaktorialPinCodeFragment.InputData.fromBundle(it)) }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getData(): IFaktorialPinCodeFragment.InputData =
        IFaktorialPinCodeFragment.InputData.Pin(binding?.smkonFakPinInput?.text?.toString() ?: DEFAULT_PIN)

    override fun setData(inputData: IFaktorialPinCodeFragment.InputData) {
        if (inputData is IFaktorialPinCodeFragment.InputData.Pin) {
            binding?.smkonFakPinInput?.setText(inputData.pin)
        }
    }

    override fun isActive(): Boolean = active

    override fun setActive(active: Boolean) {
        this.active = active
    }

    companion object {
        private const val DEFAULT_PIN = "0 0 0 0 0 0"
    }
}
