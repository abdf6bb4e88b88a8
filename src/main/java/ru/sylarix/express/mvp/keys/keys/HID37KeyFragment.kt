/*
 * Shows and edits one key code as hex text in a fragment whose key type is Key.HID37. onCreateView
 * injects dependencies and inflates the layout. It passes the code and comment fields to the
 * shared setup routine and, when the activity hook is found, connects the code field to the hex
 * keyboard and the optimal dump font size. onDestroyView reverses that registration before
 * dropping the binding, and updateModel writes the model's key code into the field as hex.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfHid37Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.HID37PostProcessor
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.keys.Key

class HID37KeyFragment : IkeyExpressKeyFragment() {

    /**
     * Get key definition
     */
    override val keyDefinition: Key
        get() = Key.HID37
    /**
     * View binding of the fragment layout
     */
    private var binding: KfHid37Binding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Injection must come first because tSize is lateinit and is read further down; reading it
        // before injection would throw.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = KfHid37Binding.inflate(inflater, container, false)
        onCreateViewRoutine(binding!!.kfHid37KeycodeField, binding!!.kfHid37CommentField, binding!!.root)
        binding!!.kfHid37KeycodeField.setPostProcessor(HID37PostProcessor())
        val hook = ExpressExtensions.getIkeyActivityHook(this)
        hook?.let {
            // The optimal size is recomputed from the hook before tSize.value is read for the
            // field's text size.
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding!!.kfHid37KeycodeField)
            binding!!.kfHid37KeycodeField.textSize = tSize.value.toFloat()
        }
        // Applied whether or not the hook was found, unlike the keyboard and font setup above.
        binding!!.kfHid37KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            it.kfHid37KeycodeField?.let { it1 ->
                ExpressExtensions.getIkeyActivityHook(this)?.hexKeyboard
                        ?.unregisterInput(it1)
            }
        }
        // Set to null only after unregistering, because the field is reached through the binding;
        // null-safe calls such as the one in updateModel then do nothing once the view is gone.
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfHid37KeycodeField?.setText(Hex.toHexString(it))
        }
    }
}
