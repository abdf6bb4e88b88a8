/*
 * Builds the editing view for a Texkom key. It inflates the binding, hands the code and comment
 * fields to the base class's onCreateViewRoutine, and attaches one TexkomKeyFormatter to the hex
 * code field. When an activity hook exists, the field's text size comes from the injected
 * font-size value and the field is registered with the hex keyboard; onDestroyView unregisters it
 * and drops the binding. The CRC switch both shows and sets the inherited crc flag, and the
 * formatter reads the switch each time it formats.
 */
package ru.sylarix.express.mvp.keys.keys

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import net.talsaren.ikey.hkb.Util
import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfTexkomBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.TexkomKeyFormatter
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class TexkomKeyFragment: IkeyExpressKeyFragment() {

    override val keyDefinition: Key = Key.Texkom

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    private var binding: KfTexkomBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Injection has to happen here, before tSize is used further down in this method.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = KfTexkomBinding.inflate(inflater, container, false)

        val _binding = binding!!

        onCreateViewRoutine(
                keyCodeET = _binding.kfTexkomKeycodeField,
                keyCommentET = _binding.kfTexkomCommentField,
                rootView = _binding.root as View
        )

        val decPp =
                TexkomKeyFormatter(
                        crcOkColor = Icons.COLOR_CRC_OK,
                        crcErrorColor = Icons.COLOR_CRC_WRONG,
                        crcDisableColor = Icons.COLOR_CRC_STATIC,
                        isCrcVisible = {
                            _binding.kfTexkomCrcSwitch?.isChecked == true
                        }
                )
        // One formatter instance is cast to both the decorator and the post-processor interfaces,
        // so it must implement both or the cast throws.
        _binding.kfTexkomKeycodeField.setDecorator(decPp as Util.FixedHexDecorator)
        _binding.kfTexkomKeycodeField.setPostProcessor(decPp as Util.FixedHexPostProcessor)

        if(ExpressExtensions.getIkeyActivityHook(this) != null)
        {
            // updateOptimal runs before tSize.value is read below, so the text size is computed
            // for the current activity.
            tSize.updateOptimal(ExpressExtensions.getIkeyActivityHook(this) as Activity)

            ExpressExtensions.getIkeyActivityHook(this)?.also { activityHook ->

                activityHook.hexKeyboard.registerInput(_binding.kfTexkomKeycodeField)
            }
            _binding.kfTexkomKeycodeField.setTextSize(tSize.value.toFloat())
        }
        _binding.kfTexkomKeycodeField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        // The stored flag is applied before the listener is attached, so this initial assignment
        // does not trigger the reformatting below.
        _binding.kfTexkomCrcSwitch.isChecked = crc

        _binding.kfTexkomCrcSwitch.setOnCheckedChangeListener { btn, isco ->

            if(isco && _binding.kfTexkomKeycodeField.text != null) {

                val selPos = _binding.kfTexkomKeycodeField.selectionStart

                // Setting the same text again makes the decorator and post-processor run again, so
                // the CRC appears once the switch is on; the cursor position is saved first
                // because setText moves it.
                _binding.kfTexkomKeycodeField.setText(_binding.kfTexkomKeycodeField.text.toString())

                _binding.kfTexkomKeycodeField.setSelection(selPos)
            }

            // The flag is updated whether the switch is turned on or off, but only turning it on
            // reformats the field.
            this.crc = isco
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The field must be unregistered from the hex keyboard while the binding still exists,
        // since the binding is cleared right after.
        binding?.kfTexkomKeycodeField?.also { vernimCodeField ->

            if(ExpressExtensions.getIkeyActivityHook(this) != null) {
                ExpressExtensions.getIkeyActivityHook(this)!!.hexKeyboard.unregisterInput(vernimCodeField)
            }
        }

        binding = null
    }

    override fun updateModel() {
        super.updateModel()

        // The field is filled only when the model has both a key and its code; otherwise its text
        // is left as it was.
        _metaKeyModel.parameters.key?.also { key ->

            key.code?.also { code ->

                binding?.kfTexkomKeycodeField?.setText(
                        Hex.toHexString(code)
                )
            }
        }
    }

    override fun setEditable(editable: Boolean) {
        // The CRC switch follows the same editable state that the base class applies to the other
        // fields.
        binding?.kfTexkomCrcSwitch?.isEnabled = editable
        super.setEditable(editable)
    }

}
