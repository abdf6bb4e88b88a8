/*
 * Edits an Ultralight16 key through four 16-byte hex fields registered with the activity's hex
 * keyboard. onCreateView injects dependencies, inflates the binding, and sets up the fields. The
 * first field gets its own formatter and is handled apart from dumpInputs. updateModel fills the
 * fields from a 64-byte model dump, and getKeyCode and getKeyDump read them back. onDestroyView
 * unregisters every field and drops the binding.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfUltralight16Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.UltralightKeyFormatter
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class Ultralight16KeyFragment : FxFKeyFragment() {

    override val keyDefinition: Key = Key.Ultralight16


    /**
     * Holds the three fields after the first. It is set in onCreateView and is read by
     * onDestroyView and setEditable.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>

    /**
     * Set to null in onDestroyView, so the binding?. calls afterward do nothing.
     */
    private var binding: KfUltralight16Binding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must run before tSize is used below.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfUltralight16Binding.inflate(inflater, container, false)
        onCreateViewRoutine(binding!!.kfUltralight16KeycodeField, binding!!.kfUltralight16CommentField, binding!!.root)
        dumpInputs =
            arrayOf(binding!!.kfUltralight16Dump47, binding!!.kfUltralight16Dump811, binding!!.kfUltralight16Dump1215)

        // One formatter instance serves as both the decorator and the post-processor, for the
        // first field only.
        UltralightKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_STATIC).also {
            binding!!.kfUltralight16Dump03.setDecorator(it)
            binding!!.kfUltralight16Dump03.setPostProcessor(it)
        }

        // This throws if no activity hook exists. updateOptimal runs before tSize.value is read
        // for any field's text size.
        getIkeyActivityHook()!!.also {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding!!.kfUltralight16Dump03)
            binding!!.kfUltralight16Dump03.textSize = tSize.value.toFloat()
        }

        dumpInputs.forEach {
            getIkeyActivityHook()!!.hexKeyboard.registerInput(it)
            it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            it.textSize = tSize.value.toFloat()
        }

        binding!!.kfUltralight16Dump03.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Safe calls let teardown proceed without a hook or binding, and each registered field is
        // unregistered.
        getIkeyActivityHook()?.run {
            dumpInputs.forEach { hexKeyboard.unregisterInput(it) }
            binding?.kfUltralight16Dump03?.let {
                hexKeyboard.unregisterInput(it)
            }
        }
        binding = null
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        // A dump whose size differs from Key.Ultralight16.dumpLength is dropped, leaving the
        // fields untouched. Otherwise bytes 0–15, 16–31, 32–47 and 48–63 go to the four fields in
        // order.
        model?.dump?.run {
            if (size == Key.Ultralight16.dumpLength!!) model.dump else null
        }.also { dump ->
            dump?.run {
                binding?.kfUltralight16Dump03?.setText(Hex.toHexString(copyOfRange(0, 16)))
                binding?.kfUltralight16Dump47?.setText(Hex.toHexString(copyOfRange(16, 32)))
                binding?.kfUltralight16Dump811?.setText(Hex.toHexString(copyOfRange(32, 48)))
                binding?.kfUltralight16Dump1215?.setText(Hex.toHexString(copyOfRange(48, 64)))
                // Only the three dumpInputs fields get their cursor moved back to the start.
                dumpInputs.forEach { it.setSelection(0) }
            }
        }
    }

    override fun updateModel() {
        super.updateModel()
        // The fields are filled only when the parameters carry a key.
        _metaKeyModel.parameters.key?.also { key ->
            setDumpFromModel(key)
        }
    }

    override fun getKeyCode(): ByteArray? {
        // Returns null when the first field yields no bytes. The copies below need at least 8
        // bytes, so bytes u0 u1 u2 c u4 u5 u6 u7 give the 7-byte code u0 u1 u2 u4 u5 u6 u7.
        val tempKeyCode = inputToByteArray(binding?.kfUltralight16Dump03)?.takeIf { it.isNotEmpty() } ?: return null
        val keyCode = ByteArray(7)
        // Skips the check byte at index 3 between the two UID parts
        tempKeyCode.also {
            System.arraycopy(it, 0, keyCode, 0, 3)
            System.arraycopy(it, 4, keyCode, 3, 4)
        }
        return keyCode
    }

    override fun getKeyDump(): ByteArray {
        // Each field's bytes are copied to its 16-byte offset. Any bytes a field does not supply
        // stay zero.
        val temp = ByteArray(64)
        getPage16Bytes(binding?.kfUltralight16Dump03).also { System.arraycopy(it, 0, temp, 0, it.size) }
        getPage16Bytes(binding?.kfUltralight16Dump47).also { System.arraycopy(it, 0, temp, 16, it.size) }
        getPage16Bytes(binding?.kfUltralight16Dump811).also { System.arraycopy(it, 0, temp, 32, it.size) }
        getPage16Bytes(binding?.kfUltralight16Dump1215).also { System.arraycopy(it, 0, temp, 48, it.size) }
        return temp
    }

    /**
     * The first field and the three others are toggled together before the base class handles the
     * rest.
     */
    override fun setEditable(editable: Boolean) {
        binding?.kfUltralight16Dump03?.isEnabled = editable
        dumpInputs.forEach { it.isEnabled = editable }
        super.setEditable(editable)
    }
}
