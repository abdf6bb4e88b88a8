/*
 * Edits a DS1992 key through a CRC-aware keycode field and eight hex rows that hold the memory
 * dump, 16 bytes per row at offsets 0x00 to 0x70. onCreateView collects the rows in dumpInputs and
 * binds them and the keycode field to the hex keyboard. onDestroyView unbinds them before the
 * binding is dropped. getKeyDump joins the rows into one byte array, and updateModel pushes the
 * model's code and dump back into the fields. The CRC switch state is stored in the parent's crc
 * property and is also read live by the formatter.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.util.valueIterator

import com.google.android.material.textfield.TextInputEditText

import javax.inject.Inject

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfDs1992Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class DS1992KeyFragment : FxFKeyFragment() {

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    private var binding: KfDs1992Binding? = null

    override val keyDefinition: Key = Key.DS1992

    /**
     * Maps row index 0..7 to its dump field in address order; used for bulk keyboard registration,
     * input type, cursor reset and enabling.
     */
    private val dumpInputs = SparseArray<TextInputEditText>(8)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding =
            KfDs1992Binding.inflate(inflater, container, false)
        this.binding = binding

        onCreateViewRoutine(
            binding.kfDs1992KeycodeField,
            binding.kfDs1992CommentField,
            binding.root
        )

        // Starts from the stored crc value so the switch shows it.
        binding.kfDs1992CrcSwitch.isChecked = crc

        val fr = this
        binding.kfDs1992CrcSwitch.setOnCheckedChangeListener { _: CompoundButton?, b: Boolean ->
            if (b) {
                // Turning CRC on passes the keycode text through rmDecor and restores the cursor
                // to its old index; turning it off leaves the text alone. Either way the new state
                // is saved in crc.
                val pos = binding.kfDs1992KeycodeField.selectionStart
                if (binding.kfDs1992KeycodeField.text != null) {
                    binding.kfDs1992KeycodeField.setText(fr.rmDecor(binding.kfDs1992KeycodeField.text.toString()))
                    binding.kfDs1992KeycodeField.setSelection(pos)
                }
            }
            fr.crc = b
        }

        // The lambda reads the switch on every formatting pass, so decoration follows the switch
        // without a new formatter; the same object serves as decorator and post-processor.
        val formatter = DallasKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG) {
            binding.kfDs1992CrcSwitch.isChecked
        }

        binding.kfDs1992KeycodeField.setDecorator(formatter)
        binding.kfDs1992KeycodeField.setPostProcessor(formatter)

        binding.kfDs1992KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        dumpInputs.put(0, binding.kfDs1992Dump0000)
        dumpInputs.put(1, binding.kfDs1992Dump0010)
        dumpInputs.put(2, binding.kfDs1992Dump0020)
        dumpInputs.put(3, binding.kfDs1992Dump0030)
        dumpInputs.put(4, binding.kfDs1992Dump0040)
        dumpInputs.put(5, binding.kfDs1992Dump0050)
        dumpInputs.put(6, binding.kfDs1992Dump0060)
        dumpInputs.put(7, binding.kfDs1992Dump0070)

        getIkeyActivityHook()?.let {
            // Called with the activity before tSize.value is read for the row and keycode text
            // sizes.
            tSize.updateOptimal(it)

            it.hexKeyboard.registerInput(binding.kfDs1992KeycodeField)

            for (i in 0 until dumpInputs.size()) {
                val key = dumpInputs.keyAt(i)
                val editText = dumpInputs.valueAt(i)

                it.hexKeyboard.registerInput(editText)
                editText.textSize = tSize.value!!.toFloat()
            }
            binding.kfDs1992KeycodeField.textSize = tSize.value!!.toFloat()
        }

        // Kept outside the hook block so the dump rows get this input type even without the
        // activity hook.
        for (item in dumpInputs.valueIterator()) {
            item.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregister keycode and dump fields
        getIkeyActivityHook()?.let {
            if (binding != null && binding!!.kfDs1992KeycodeField != null)
                it.hexKeyboard.unregisterInput(binding!!.kfDs1992KeycodeField)
            for (item in dumpInputs.valueIterator()) {
                it.hexKeyboard.unregisterInput(item)
            }
        }
        binding = null
    }

    override fun getKeyDump(): ByteArray {
        // Row n is copied to offset n*0x10, so row 3 starts at 0x30. If a page has more bytes than
        // fit before the end of k, arraycopy throws IndexOutOfBoundsException.
        val k = ByteArray(Key.DS1992.dumpLength!!.toInt())

        var b = getPage16Bytes(binding?.kfDs1992Dump0000)
        System.arraycopy(b, 0, k, 0, b.size) // 0x00
        b = getPage16Bytes(binding?.kfDs1992Dump0010)
        System.arraycopy(b, 0, k, 0x10, b.size) // 0x10
        b = getPage16Bytes(binding?.kfDs1992Dump0020)
        System.arraycopy(b, 0, k, 0x20, b.size) // 0x20
        b = getPage16Bytes(binding?.kfDs1992Dump0030)
        System.arraycopy(b, 0, k, 0x30, b.size) // 0x30
        b = getPage16Bytes(binding?.kfDs1992Dump0040)
        System.arraycopy(b, 0, k, 0x40, b.size) // 0x40
        b = getPage16Bytes(binding?.kfDs1992Dump0050)
        System.arraycopy(b, 0, k, 0x50, b.size) // 0x50
        b = getPage16Bytes(binding?.kfDs1992Dump0060)
        System.arraycopy(b, 0, k, 0x60, b.size) // 0x60
        b = getPage16Bytes(binding?.kfDs1992Dump0070)
        System.arraycopy(b, 0, k, 0x70, b.size) // 0x70

        return k
    }

    private fun setDumpFromModel(keyModel: IIKeyModel?) {
        // The dump is taken only when its size equals DS1992's dumpLength; a null model, a null
        // dump or any other size leaves the rows unchanged.
        val dump = keyModel?.let {
            it.dump?.let {
                if (it.size == Key.DS1992.dumpLength!!.toInt()) keyModel.dump else null
            }
        }
        if (dump != null) {
            // Row n shows bytes n*16 up to (n+1)*16, so row 0x50 holds bytes 80..95 and the eight
            // rows together cover 128 bytes.
            binding?.kfDs1992Dump0000?.setText(Hex.toHexString(dump.copyOfRange(0, 16)))
            binding?.kfDs1992Dump0010?.setText(Hex.toHexString(dump.copyOfRange(16, 32)))
            binding?.kfDs1992Dump0020?.setText(Hex.toHexString(dump.copyOfRange(32, 48)))
            binding?.kfDs1992Dump0030?.setText(Hex.toHexString(dump.copyOfRange(48, 64)))
            binding?.kfDs1992Dump0040?.setText(Hex.toHexString(dump.copyOfRange(64, 80)))
            binding?.kfDs1992Dump0050?.setText(Hex.toHexString(dump.copyOfRange(80, 96)))
            binding?.kfDs1992Dump0060?.setText(Hex.toHexString(dump.copyOfRange(96, 112)))
            binding?.kfDs1992Dump0070?.setText(Hex.toHexString(dump.copyOfRange(112, 128)))

            for (item in dumpInputs.valueIterator()) {
                // After the texts are replaced, the cursor in every row moves to the start.
                item.setSelection(0)
            }
        }
    }

    override fun updateModel() {
        super.updateModel()
        // Update data that must be displayed to user
        _metaKeyModel.parameters.key?.let { key ->
            key.code?.let { k ->
                binding?.let {
                    it.kfDs1992KeycodeField?.setText(Hex.toHexString(k))
                }
            }
            // Runs even when key.code is null, so the dump rows refresh whether or not a keycode
            // is present.
            setDumpFromModel(key as IIKeyModel)
        }
    }

    override fun setEditable(editable: Boolean) {
        // Only the CRC switch and the dump rows are toggled here; the remaining fields are left to
        // super.setEditable.
        binding?.kfDs1992CrcSwitch?.isEnabled = editable
        for (item in dumpInputs.valueIterator()) {
            item.isEnabled = editable
        }
        super.setEditable(editable)
    }

}
