/*
 * Hosts one code text field, whose content moves as IFaktorialPinCodeFragment.InputData.Code both
 * through getData/setData and through the saved-state bundle under the key "state". While the
 * fragment is resumed and not hidden, the field is registered with the host IkeyExpressActivity's
 * hexKeyboard. The resumed flag pairs each registerInput with one unregisterInput across
 * onResume/onPause and onHiddenChanged. The binding exists only between onCreateView and
 * onDestroyView, so each access is null-safe and falls back to defaultString.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.creation.inputs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.databinding.SmkonFaktorialUniqueCodeBinding

class FaktorialCodeFragment : Fragment(), IFaktorialPinCodeFragment{
    /**
     * Null outside the view lifecycle and cleared again in onDestroyView, so later calls to
     * getData or setData see no view.
     */
    private var binding: SmkonFaktorialUniqueCodeBinding? = null

    /**
     * True while the field is registered with hexKeyboard; it is checked before each register or
     * unregister, so a hide followed by a pause, or a show followed by a resume, does not repeat
     * the call.
     */
    private var resumed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SmkonFaktorialUniqueCodeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("state", IFaktorialPinCodeFragment.InputData.Code(binding?.smkonFakCodeInput?.text?.toString() ?: defaultString).toBundle())
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        savedInstanceState?.getBundle("state")?.let {
            val data = IFaktorialPinCodeFragment.InputData.fromBundle(it)
            // A bundle under "state" that holds any other InputData variant fails here with
            // IllegalArgumentException.
            require(data is IFaktorialPinCodeFragment.InputData.Code)
            binding?.smkonFakCodeInput?.setText(data.code)
        }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if(!resumed) {
            resumed = true
            (activity as? IkeyExpressActivity)?.let { s ->
                binding?.smkonFakCodeInput?.let { s.hexKeyboard.registerInput(it) }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if(resumed) {
            resumed = false
            (activity as? IkeyExpressActivity)?.let { s ->
                binding?.smkonFakCodeInput?.let { s.hexKeyboard.unregisterInput(it) }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden) {
            if (resumed) {
                resumed = false
                (activity as? IkeyExpressActivity)?.let { s ->
                    s.hexKeyboard.onBackPressed()
                    binding?.smkonFakCodeInput?.let { s.hexKeyboard.unregisterInput(it) }
                }
            }
        } else {
            if(!resumed) {
                resumed = true
                (activity as? IkeyExpressActivity)?.let { s ->
                    binding?.smkonFakCodeInput?.let { s.hexKeyboard.registerInput(it) }
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Reads the live text; when no view exists it returns defaultString instead.
     */
    override fun getData(): IFaktorialPinCodeFragment.InputData {
        return IFaktorialPinCodeFragment.InputData.Code(binding?.smkonFakCodeInput?.text?.toString() ?: defaultString)
    }

    /**
     * Non-Code variants are ignored, and so is any call made while the view does not exist.
     */
    override fun setData(inputData: IFaktorialPinCodeFragment.InputData) {
        if (inputData is IFaktorialPinCodeFragment.InputData.Code) {
            binding?.smkonFakCodeInput?.setText(inputData.code)
        }
    }

    /**
     * Only stored and returned through isActive/setActive.
     */
    private var active: Boolean = false

    override fun isActive(): Boolean {
        return active
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }

    companion object {
        private const val defaultString = "00 00 00 00 00 00 00 00"
    }
}
