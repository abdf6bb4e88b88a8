/*
 * Edits a TM2004 key: a key code field with CRC-aware formatting, plus eight hex fields that each
 * hold 16 bytes of a 128-byte dump. onCreateView wires the fields, stores the eight dump fields in
 * dumpInputs by index and registers them with the activity's hex keyboard; onDestroyView
 * unregisters them before the binding is cleared. updateModel fills the code field and dump fields
 * from the model, and getKeyDump reads the fields back into one array. setEditable enables or
 * disables the CRC switch and dump fields along with the base class's controls.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.util.set
import androidx.core.util.valueIterator

import com.google.android.material.textfield.TextInputEditText

import java.lang.System.arraycopy

import javax.inject.Inject

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfTm2004Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class TM2004KeyFragment : FxFKeyFragment() {
    override val keyDefinition = Key.TM2004

    private var binding: KfTm2004Binding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    /**
     * Dump fields keyed 0 to 7 in page order, so the hex keyboard and editability loops can reach
     * them without naming each binding property.
     */
    private val dumpInputs = SparseArray<TextInputEditText>(8)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = KfTm2004Binding.inflate(inflater, container, false)

        onCreateViewRoutine(binding?.kfTm2004KeycodeField!!, binding?.kfTm2004CommentField!!, binding!!.root)

        binding?.let { b ->
            b.kfTm2004CrcSwitch.isChecked = crc
            // Turning the switch on rewrites the code text through rmDecor; turning it off only
            // updates crc.
            b.kfTm2004CrcSwitch.setOnCheckedChangeListener { _, v ->
                if (v) {
                    //Save selection since it will break upon text change.
                    val selection = b.kfTm2004KeycodeField.selectionStart
                    b.kfTm2004KeycodeField.text?.let {
                        b.kfTm2004KeycodeField.setText(
                            rmDecor(b.kfTm2004KeycodeField.text.toString())
                        )
                        b.kfTm2004KeycodeField.setSelection(selection)
                    }
                }
                crc = v
            }

            // The lambda reads the switch each time it is called, so the formatter follows later
            // CRC toggles without being rebuilt; the same object serves as both decorator and post
            // processor.
            val fixedHexFormatter = DallasKeyFormatter(
                colorOk = Icons.COLOR_CRC_OK,
                colorError = Icons.COLOR_CRC_WRONG,
                { b.kfTm2004CrcSwitch.isChecked }
            )

            b.kfTm2004KeycodeField.setDecorator(fixedHexFormatter)
            b.kfTm2004KeycodeField.setPostProcessor(fixedHexFormatter)
            b.kfTm2004KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

            dumpInputs[0] = b.kfTm2004Dump0000
            dumpInputs[1] = b.kfTm2004Dump0010
            dumpInputs[2] = b.kfTm2004Dump0020
            dumpInputs[3] = b.kfTm2004Dump0030
            dumpInputs[4] = b.kfTm2004Dump0040
            dumpInputs[5] = b.kfTm2004Dump0050
            dumpInputs[6] = b.kfTm2004Dump0060
            dumpInputs[7] = b.kfTm2004Dump0070
        }
        // Keyboard registration, font size and input type for the dump fields are applied only
        // when the hosting activity is available.
        ikeyActivityHook?.let { activity ->
            tSize.updateOptimal(activity)
            activity.hexKeyboard.registerInput(binding!!.kfTm2004KeycodeField!!)
            binding?.kfTm2004KeycodeField?.textSize = tSize.value.toFloat()
            dumpInputs.valueIterator().forEach {
                activity.hexKeyboard.registerInput(it)
                it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                it.textSize = tSize.value.toFloat()
            }
        }

        return binding!!.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Fields are unregistered while binding is still set, since the code field is reached
        // through it.
        ikeyActivityHook?.let { a ->
            binding?.kfTm2004KeycodeField?.let {
                a.hexKeyboard.unregisterInput(it)
            }
            dumpInputs.valueIterator().forEach {
                a.hexKeyboard.unregisterInput(it)
            }
        }
        binding = null
    }

    /**
     * Each field's bytes are copied at offset 16 times its page index, e.g. field 0040 at byte 64;
     * the size of getPage16Bytes' result sets the copy length, so if it is shorter, the remaining
     * bytes of that page stay zero.
     */
    override fun getKeyDump(): ByteArray {
        val dump = ByteArray(Key.TM2004.dumpLength!!)
        val b0 = getPage16Bytes(binding?.kfTm2004Dump0000)
        arraycopy(b0, 0, dump, 0, b0.size)
        val b1 = getPage16Bytes(binding?.kfTm2004Dump0010)
        arraycopy(b1, 0, dump, 16, b1.size)
        val b2 = getPage16Bytes(binding?.kfTm2004Dump0020)
        arraycopy(b2, 0, dump, 32, b2.size)
        val b3 = getPage16Bytes(binding?.kfTm2004Dump0030)
        arraycopy(b3, 0, dump, 48, b3.size)
        val b4 = getPage16Bytes(binding?.kfTm2004Dump0040)
        arraycopy(b4, 0, dump, 64, b4.size)
        val b5 = getPage16Bytes(binding?.kfTm2004Dump0050)
        arraycopy(b5, 0, dump, 80, b5.size)
        val b6 = getPage16Bytes(binding?.kfTm2004Dump0060)
        arraycopy(b6, 0, dump, 96, b6.size)
        val b7 = getPage16Bytes(binding?.kfTm2004Dump0070)
        arraycopy(b7, 0, dump, 112, b7.size)

        return dump
    }

    /**
     * Fills the fields only when the model dump has exactly dumpLength bytes; otherwise they keep
     * their current text. Page i is bytes 16*i up to 16*i+16, e.g. page 7 is bytes 112 to 127.
     */
    private fun setDumpFromModel(model: IIKeyModel?) {
        val dump: ByteArray? =
            model?.dump?.takeIf { it.size == Key.TM2004.dumpLength!! }


        if (dump != null) {
            binding?.kfTm2004Dump0000?.setText(Hex.toHexString(dump.copyOfRange(0, 16)))
            binding?.kfTm2004Dump0010?.setText(Hex.toHexString(dump.copyOfRange(16, 32)))
            binding?.kfTm2004Dump0020?.setText(Hex.toHexString(dump.copyOfRange(32, 48)))
            binding?.kfTm2004Dump0030?.setText(Hex.toHexString(dump.copyOfRange(48, 64)))
            binding?.kfTm2004Dump0040?.setText(Hex.toHexString(dump.copyOfRange(64, 80)))
            binding?.kfTm2004Dump0050?.setText(Hex.toHexString(dump.copyOfRange(80, 96)))
            binding?.kfTm2004Dump0060?.setText(Hex.toHexString(dump.copyOfRange(96, 112)))
            binding?.kfTm2004Dump0070?.setText(Hex.toHexString(dump.copyOfRange(112, 128)))

            // Moves each field's cursor to the start after its text is replaced.
            dumpInputs.valueIterator().forEach { it.setSelection(0) }
        }
    }

    override fun updateModel() {
        super.updateModel()
        // With no key in the model, neither the code field nor the dump fields are touched.
        _metaKeyModel.parameters.key?.let { km ->
            km.code?.let { code -> binding?.kfTm2004KeycodeField?.setText(Hex.toHexString(code)) }
            setDumpFromModel(km)
        }
    }

    override fun setEditable(v: Boolean) {
        binding?.kfTm2004CrcSwitch?.isEnabled = v
        dumpInputs.valueIterator().forEach { it.isEnabled = v }
        super.setEditable(v)
    }
}
