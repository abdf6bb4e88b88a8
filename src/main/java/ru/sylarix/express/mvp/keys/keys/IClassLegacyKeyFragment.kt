/*
 * Shows an iClass legacy key as five 16-byte hex fields: onCreateView binds the views, attaches
 * formatters and registers the fields with the activity's hex keyboard, and onDestroyView
 * unregisters them and drops the binding. updateModel splits the model's dump across the fields,
 * while getKeyDump and getKeyCode read the fields back into bytes. onCreateView must run before
 * any other method, because dumpInputs is lateinit and the other methods reach it directly or
 * through setDumpFromModel.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfIclassLegacyBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.IClassIDBlockFormatter
import ru.sylarix.express.mvp.keys.formatter.IClassKeysBlock23Formatter
import ru.sylarix.express.mvp.keys.formatter.IClassKeysBlock45Formatter
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

/**
 * iClass legacy key editor; the dump is edited as five 16-byte fields.
 */
class IClassLegacyKeyFragment : FxFKeyFragment() {
    /**
     * Injected in onCreateView; its value is read with !!, so it must be non-null once
     * updateOptimal has been called.
     */
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData
    override val keyDefinition: Key = Key.IClassLegacy
    /**
     * Holds only the four fields from Dump23 to Dump89; Dump01 is registered, sized and enabled
     * separately in each place.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private var binding: KfIclassLegacyBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to come first, since tSize is used further down in this method.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfIclassLegacyBinding.inflate(inflater, container, false)
        onCreateViewRoutine(binding!!.kfIclassLegacyKeycodeField, binding!!.kfIclassLegacyCommentField, binding!!.root)
        dumpInputs = arrayOf(
            binding!!.kfIclassLegacyDump23,
            binding!!.kfIclassLegacyDump45,
            binding!!.kfIclassLegacyDump67,
            binding!!.kfIclassLegacyDump89
        )
        // The same formatter instance serves as decorator and post processor
        val idBlockFormatter = IClassIDBlockFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_STATIC, binding!!.kfIclassLegacyDump23)
        binding!!.kfIclassLegacyDump01.setDecorator(idBlockFormatter)
        binding!!.kfIclassLegacyDump01.setPostProcessor(idBlockFormatter)

        val block23Formatter = IClassKeysBlock23Formatter(Icons.COLOR_CRC_STATIC, binding!!.kfIclassLegacyDump01)
        binding!!.kfIclassLegacyDump23.setDecorator(block23Formatter)
        binding!!.kfIclassLegacyDump23.setPostProcessor(block23Formatter)

        val block45Formatter = IClassKeysBlock45Formatter(Icons.COLOR_CRC_STATIC)
        binding!!.kfIclassLegacyDump45.setDecorator(block45Formatter)
        binding!!.kfIclassLegacyDump45.setPostProcessor(block45Formatter)
        // requireNotNull throws IllegalArgumentException if no activity hook is found, so the view
        // is never created without keyboard registration.
        requireNotNull(ExpressExtensions.getIkeyActivityHook(this)).let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach { ib ->
                ib.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                ib.textSize = tSize.value!!.toFloat()
            }

            //Keyboard for UID block
            it.hexKeyboard.registerInput(binding!!.kfIclassLegacyDump01)
            binding!!.kfIclassLegacyDump01.textSize = tSize.value!!.toFloat()
            binding!!.kfIclassLegacyDump01.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the hook is already gone, nothing is unregistered, but the binding is still cleared.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            dumpInputs.forEach { ib -> it.hexKeyboard.unregisterInput(ib) }
            binding?.kfIclassLegacyDump01?.let { bb ->
                it.hexKeyboard.unregisterInput(bb)
            }
        }
        // Calls made later through binding?. do nothing, while dumpInputs still refers to the old
        // views.
        binding = null
    }

    /**
     * A null model, a null dump or a dump whose size is not exactly dumpLength leaves the fields
     * unchanged; otherwise bytes 0–15 go to Dump01, bytes 16–31 to Dump23, and so on up to bytes
     * 64–79 in Dump89.
     */
    private fun setDumpFromModel(model: IIKeyModel?) {
        val dump = (model?.dump)
            ?.takeIf { it.size == Key.IClassLegacy.dumpLength!! }
        if (dump != null) {
            binding?.kfIclassLegacyDump01?.setText(Hex.toHexString(dump.copyOfRange(0, 16)))
            binding?.kfIclassLegacyDump23?.setText(Hex.toHexString(dump.copyOfRange(16, 32)))
            binding?.kfIclassLegacyDump45?.setText(Hex.toHexString(dump.copyOfRange(32, 48)))
            binding?.kfIclassLegacyDump67?.setText(Hex.toHexString(dump.copyOfRange(48, 64)))
            binding?.kfIclassLegacyDump89?.setText(Hex.toHexString(dump.copyOfRange(64, 80)))
            // Only the four dumpInputs fields have their cursor moved back to the start.
            dumpInputs.forEach {
                it.setSelection(0)
            }
        }
    }

    override fun updateModel() {
        super.updateModel()
        // The fields are refilled only when the parameters hold a key model.
        _metaKeyModel.parameters.key?.let { model ->
            setDumpFromModel(model)
        }
    }

    override fun getKeyCode(): ByteArray? {
        // The key code is the first 8 bytes of the first field; a null result from
        // inputToByteArray gives null, and fewer than 8 bytes makes copyOfRange throw.
        return (inputToByteArray(binding?.kfIclassLegacyDump01))?.copyOfRange(0, 8)
    }

    override fun getKeyDump(): ByteArray? {
        // The buffer starts zero-filled; each page is copied to offset 16 × its index, so a page
        // shorter than 16 bytes leaves the rest of its slot at zero.
        val dump = ByteArray(requireNotNull(Key.IClassLegacy.dumpLength))
        getPage16Bytes(binding?.kfIclassLegacyDump01).let {
            System.arraycopy(it, 0, dump, 0, it.size)
        }
        getPage16Bytes(binding?.kfIclassLegacyDump23).let {
            System.arraycopy(it, 0, dump, 16, it.size)
        }
        getPage16Bytes(binding?.kfIclassLegacyDump45).let {
            System.arraycopy(it, 0, dump, 32, it.size)
        }
        getPage16Bytes(binding?.kfIclassLegacyDump67).let {
            System.arraycopy(it, 0, dump, 48, it.size)
        }
        getPage16Bytes(binding?.kfIclassLegacyDump89 ?: null).let {
            System.arraycopy(it, 0, dump, 64, it.size)
        }
        return dump
    }

    override fun setEditable(editable: Boolean) {
        // Dump01 is not in dumpInputs, so it is toggled on its own before super applies the shared
        // fields.
        binding?.kfIclassLegacyDump01?.isEnabled = editable
        dumpInputs.forEach {
            it.isEnabled = editable
        }
        super.setEditable(editable)
    }
}
