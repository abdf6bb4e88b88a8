/*
 * Edits the full dump of a Key.IClassElite key as six hex fields: five 16-byte blocks and an
 * 8-byte user code. onCreateView inflates the layout and attaches formatters to the first three
 * block fields. It then registers every field with the activity's hex keyboard and sizes the
 * fields with the injected optimal font size. updateModel splits a model dump of exactly
 * dumpLength bytes across the fields, and getKeyDump reassembles the same offsets into one array.
 * getKeyCode reads the code from the first block field, and onDestroyView unregisters the fields
 * before dropping the binding.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfIclassEliteBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.IClassIDBlockFormatter
import ru.sylarix.express.mvp.keys.formatter.IClassKeysBlock23Formatter
import ru.sylarix.express.mvp.keys.formatter.IClassKeysBlock45Formatter
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class IClassEliteKeyFragment : FxFKeyFragment() {

    /**
     * Get key definition
     */
    override val keyDefinition: Key
        get() = Key.IClassElite

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    private var binding: KfIclassEliteBinding? = null

    /**
     * Holds the four block fields after the first. The block-01 field and the user code field are
     * handled separately alongside each loop over this array. It is assigned in onCreateView, so
     * reading it earlier throws.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("ICLEKF")
        binding = KfIclassEliteBinding.inflate(inflater, container, false)
        onCreateViewRoutine(binding!!.kfIclassEliteKeycodeField, binding!!.kfIclassEliteCommentField, binding!!.root)

        dumpInputs = arrayOf(
            binding!!.kfIclassEliteDump23,
            binding!!.kfIclassEliteDump45,
            binding!!.kfIclassEliteDump67,
            binding!!.kfIclassEliteDump89
        )

        // One formatter object serves as both the decorator and the post-processor of its field,
        // and the block-01 and block-23 formatters are each given the other field.
        binding!!.kfIclassEliteDump01.decorator = IClassIDBlockFormatter(
            Icons.COLOR_CRC_OK,
            Icons.COLOR_CRC_STATIC,
            binding!!.kfIclassEliteDump23
        ).also {
            binding!!.kfIclassEliteDump01.postProcessor = it
        }

        binding!!.kfIclassEliteDump23.decorator = IClassKeysBlock23Formatter(
            Icons.COLOR_CRC_STATIC,
            binding!!.kfIclassEliteDump01
        ).also {
            binding!!.kfIclassEliteDump23.postProcessor = it
        }

        binding!!.kfIclassEliteDump45.decorator = IClassKeysBlock45Formatter(
            Icons.COLOR_CRC_STATIC
        ).also {
            binding!!.kfIclassEliteDump45.postProcessor = it
        }

        // If no activity hook is found, view creation fails below, so the steps after this point
        // can assume every input is registered with the hex keyboard.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInputs(*dumpInputs)
            for (i in dumpInputs) {
                i.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                i.textSize = tSize.value.toFloat()
            }
            it.hexKeyboard.registerInput(binding!!.kfIclassEliteDump01)
            binding!!.kfIclassEliteDump01.textSize = tSize.value.toFloat()

            it.hexKeyboard.registerInput(binding!!.kfIclassEliteUserCode)
            binding!!.kfIclassEliteUserCode.textSize = tSize.value.toFloat()
        } ?: run {
            throw IllegalArgumentException("Required value was null.")
        }
        binding!!.kfIclassEliteDump01.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Fields are unregistered only when the hook can still be found, but the binding is
        // cleared either way.
        ExpressExtensions.getIkeyActivityHook(this)?.let { hook ->
            for (i in dumpInputs) {
                hook.hexKeyboard.unregisterInput(i)
            }
            binding?.let {
                it.kfIclassEliteDump01?.let {
                    it1 -> hook.hexKeyboard.unregisterInput(it1)
                }
            }
            binding?.let {
                it.kfIclassEliteUserCode?.let {
                    it1 -> hook.hexKeyboard.unregisterInput(it1)
                }
            }
        }

        binding = null
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        val dump = model?.dump?.let {
            // A dump of any other length is ignored, and the fields keep their current text.
            if (it.size == Key.IClassElite.dumpLength!!) it else null
        }

        dump?.let {
            // The slices match the offsets getKeyDump writes back. For example, bytes 32 until 48
            // go to the block-45 field and bytes 80 until 88 go to the user code.
            binding?.kfIclassEliteDump01?.setText(Hex.toHexString(it.copyOfRange(0, 16)))

            binding?.kfIclassEliteDump23?.setText(Hex.toHexString(it.copyOfRange(16, 32)))
            binding?.kfIclassEliteDump45?.setText(Hex.toHexString(it.copyOfRange(32, 48)))
            binding?.kfIclassEliteDump67?.setText(Hex.toHexString(it.copyOfRange(48, 64)))
            binding?.kfIclassEliteDump89?.setText(Hex.toHexString(it.copyOfRange(64, 80)))
            binding?.kfIclassEliteUserCode?.setText(Hex.toHexString(it.copyOfRange(80, 88)))


            // Moves each cursor back to the start so the beginning of the new hex text is shown.
            for (i in dumpInputs) {
                i.setSelection(0)
            }
            binding?.kfIclassEliteUserCode?.setSelection(0)
        }
    }

    override fun updateModel() {
        super.updateModel()
        // A model key that is not an IIKeyModel is passed as null, which leaves the fields
        // unchanged.
        setDumpFromModel(_metaKeyModel.parameters.key as? IIKeyModel)
    }

    override fun getKeyCode(): ByteArray? {
        // The key code is the first 8 bytes parsed from the block-01 field, and a null parse
        // result passes through as null.
        val code = inputToByteArray(binding?.kfIclassEliteDump01)
        return code?.copyOfRange(0, 8)
    }

    override fun getKeyDump(): ByteArray {
        // Five 16-byte pages followed by the 8-byte user code
        val result =
            ByteArray(Key.IClassElite.dumpLength ?: throw IllegalArgumentException("Required value was null."))
        // Each page is copied at 16 times its field position, and arraycopy uses the page's own
        // size. A page shorter than 16 bytes therefore leaves zeros in the rest of its slot.
        getPage16Bytes(binding?.kfIclassEliteDump01).let {
            System.arraycopy(it, 0, result, 0, it.size)
        }
        getPage16Bytes(binding?.kfIclassEliteDump23).let {
            System.arraycopy(it, 0, result, 16, it.size)
        }
        getPage16Bytes(binding?.kfIclassEliteDump45).let {
            System.arraycopy(it, 0, result, 32, it.size)
        }
        getPage16Bytes(binding?.kfIclassEliteDump67).let {
            System.arraycopy(it, 0, result, 48, it.size)
        }
        getPage16Bytes(binding?.kfIclassEliteDump89).let {
            System.arraycopy(it, 0, result, 64, it.size)
        }
        // The user code fills offsets 80 through 87, the last 8 bytes of the result.
        getPage8Bytes(binding?.kfIclassEliteUserCode).let {
            System.arraycopy(it, 0, result, 80, it.size)
        }
        return result
    }

    /**
     * Returns 8 zero bytes both when the field is absent and when its text does not parse to
     * exactly 8 bytes, so getKeyDump always gets a full user code slot. Only the second case is
     * logged.
     */
    private fun getPage8Bytes(et: EditText?): ByteArray {
        if (et == null) {
            return ByteArray(8)
        }
        val page = inputToByteArray(et)

        if (page == null || page.size != 8) {
            l.w("Bad page for et: " + et.text)
            return ByteArray(8)
        }

        return page
    }

    /**
     * Covers the block-01 and user code fields as well as the four fields in dumpInputs, then lets
     * the base class apply its own handling.
     */
    override fun setEditable(editable: Boolean) {
        binding?.kfIclassEliteDump01?.isEnabled = editable
        for (i in dumpInputs) {
            i.isEnabled = editable
        }
        binding?.kfIclassEliteUserCode?.isEnabled = editable
        super.setEditable(editable)
    }
}
