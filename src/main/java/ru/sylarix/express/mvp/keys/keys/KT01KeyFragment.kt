/*
 * Edits a 16-byte KT01 key code as two hex fields, each holding 8 bytes. onCreateView wires up the
 * fields: the CRC switch, the copy switch, a formatter used as both decorator and post-processor
 * of the first field, and hex-keyboard registration of both fields. updateModel splits the model's
 * code across the fields, and getKeyCode joins them back after stripping decoration. onDestroyView
 * clears the binding, after which the UI-reading methods return null or do nothing.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfKt01Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.KT01KeyFormatter
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class KT01KeyFragment : IkeyExpressKeyFragment() {

    override val keyDefinition: Key = Key.KT01
    private var binding: KfKt01Binding? = null;

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come first, because the lateinit fields l and tSize are read on the next
        // lines and in later callbacks.
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag("KT01Fragment")

        // Listeners below keep this binding instance, not the field
        val binding = KfKt01Binding.inflate(inflater,container,false)
        this.binding = binding

        onCreateViewRoutine(
            binding.kfKt01KeycodeFieldFirstPart,
            binding.kfKt01CommentField,
            binding.root
        )

        // The switch starts from the stored crc flag, and the listener below writes every change,
        // on or off, back to it.
        binding.kfKt01CrcSwitch.isChecked = crc
        val fragment = this
        // Turning CRC on strips decoration from the first field and puts the caret back where it
        // was before the text was replaced, or at the end if the new text is shorter.
        binding.kfKt01CrcSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val selectionStart: Int =
                    binding.kfKt01KeycodeFieldFirstPart.selectionStart
                if (binding.kfKt01KeycodeFieldFirstPart.text != null) {
                    binding.kfKt01KeycodeFieldFirstPart.setText(
                        fragment.rmDecor(
                            binding.kfKt01KeycodeFieldFirstPart.text.toString()
                        )
                    )
                    binding.kfKt01KeycodeFieldFirstPart.setSelection(
                        minOf(selectionStart, binding.kfKt01KeycodeFieldFirstPart.text?.length ?: 0)
                    )
                }
            }
            fragment.crc = isChecked
        }

        // The switch states are passed as lambdas, so the formatter reads their current values on
        // each call rather than the values at construction.
        val formatter = KT01KeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG,
            { binding.kfKt01CrcSwitch.isChecked },
            binding.kfKt01KeycodeFieldSecondPart,
            { binding.kfKt01CopyFromMainKeycodeField.isChecked });

        binding.kfKt01KeycodeFieldFirstPart.setDecorator(formatter)
        binding.kfKt01KeycodeFieldFirstPart.setPostProcessor(formatter)

        val ikeyActivityHook = ExpressExtensions.getIkeyActivityHook(this)
        // Without an activity hook, neither field is registered with the hex keyboard and the text
        // size stays as laid out.
        ikeyActivityHook?.let { ah ->
            tSize.updateOptimal(ah)
            ah.hexKeyboard.registerInput(binding.kfKt01KeycodeFieldFirstPart)
            binding.kfKt01KeycodeFieldFirstPart.setTextSize(tSize.getValue().toFloat())

            ah.hexKeyboard.registerInput(binding.kfKt01KeycodeFieldSecondPart)
            binding.kfKt01KeycodeFieldSecondPart.setTextSize(tSize.getValue().toFloat())
        }

        binding.kfKt01KeycodeFieldFirstPart.setInputType(524288)

        // Only checking the switch copies the first field into the second, and unchecking leaves
        // the second field as it is.
        binding.kfKt01CopyFromMainKeycodeField.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                try {
                    val text: CharSequence? = binding.kfKt01KeycodeFieldFirstPart.text
                    binding.kfKt01KeycodeFieldSecondPart.setText(text?.toString())
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        return binding.root
    }

    public override fun onDestroyView() {
        super.onDestroyView()

        // Both fields are unregistered from the hex keyboard they were registered with in
        // onCreateView, before the binding is dropped.
        binding?.let { b ->
            b.kfKt01KeycodeFieldFirstPart?.let{v ->
                ExpressExtensions.getIkeyActivityHook(this)?.hexKeyboard?.unregisterInput(v)
            }

            b.kfKt01KeycodeFieldSecondPart?.let{v ->
                ExpressExtensions.getIkeyActivityHook(this)?.hexKeyboard?.unregisterInput(v)
            }
        }

        binding = null;
    }

    override fun updateModel() {
        super.updateModel()
        // When the model has no key code, the method returns after super and the fields keep their
        // text.
        val keycode: ByteArray = _metaKeyModel.parameters.key?.code ?: return
        try {
            // A code shorter than 16 bytes makes copyOfRange throw, which is logged below, and
            // bytes after index 15 are ignored.
            val keycode1_8 = keycode.copyOfRange(0,8)
            val keycode9_16 = keycode.copyOfRange(8,16)

            binding?.let { b ->
                b.kfKt01CopyFromMainKeycodeField?.setChecked(keycode1_8.startsWith(keycode9_16))
                b.kfKt01KeycodeFieldFirstPart?.setText(keycode1_8.toHexString())
                b.kfKt01KeycodeFieldSecondPart?.setText(keycode9_16.toHexString())
            }
        } catch (t: Throwable) {
            l.e("Unable to set fields from provided model", t)
        }
    }

    override fun getKeyCode(): ByteArray? {
        binding?.let { b->
            val m1 = b.kfKt01KeycodeFieldFirstPart?.text?.toString()
            val m2 = b.kfKt01KeycodeFieldSecondPart?.text?.toString()

            // If either field has no text, the method returns null.
            if(m1 == null || m2 == null) return null

            // Decoration added by the formatter is stripped before parsing, and text that does not
            // parse yields null.
            val b_m1 = Hex.hexStringToByteArray(rmDecor(m1)) ?: return null
            val b_m2 = Hex.hexStringToByteArray(rmDecor(m2)) ?: return null
            // The first field supplies the leading bytes. For example, 8 + 8 bytes gives 16 and is
            // returned, while 8 + 7 gives 15 and returns null.
            val msb_it_lsb = (b_m1 + b_m2)
            return if(msb_it_lsb.size != 16) null else msb_it_lsb
        }

        return null
    }

    /**
     * Only the two switches and the second field are toggled here, and the rest is left to super.
     */
    override fun setEditable(editable: Boolean) {
        binding?.let { b->
            b.kfKt01CrcSwitch?.setEnabled(editable)
            b.kfKt01CopyFromMainKeycodeField?.setEnabled(editable)
            b.kfKt01KeycodeFieldSecondPart?.setEnabled(editable)
        }

        super.setEditable(editable)
    }
}
