/*
 * Edits an ICode8 key: a hex key-code field plus eight 4-byte page fields, each paired with a lock
 * checkbox. onCreateView builds index-aligned arrays of these views and registers the hex fields
 * with the activity's hex keyboard, and onDestroyView unregisters them. updateModel and
 * setDumpFromModel load a stored dump into the fields through an ICode object. getKeyDump reads
 * the fields back into that same iCode and serialises it. The arrays are lateinit, so onCreateView
 * must run before getKeyDump, setDumpFromModel or setEditable.
 */
package ru.sylarix.express.mvp.keys.keys.icode

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.google.android.material.textfield.TextInputLayout

import javax.inject.Inject

import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfIcode8Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.ICodeKeyFormatter
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class ICode8KeyFragment : FxFKeyFragment() {

    /**
     * Set only between onCreateView and onDestroyView; the many !! in onCreateView depend on it
     * being assigned just before them.
     */
    private var binding: KfIcode8Binding? = null

    /**
     * Position i in dumpInputs, dumpInputTil and flagsInputs refers to page i, so the three arrays
     * must keep the same length and order.
     */
    private lateinit var dumpInputs: Array<out FixedHexInputEditText>
    private lateinit var dumpInputTil: Array<out TextInputLayout>
    private lateinit var flagsInputs: Array<out CheckBox>

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override val keyDefinition: Key
        get() = Key.ICode8

    /**
     * Holds the key being edited; setDumpFromModel replaces it and getKeyDump overwrites it, so it
     * reflects whichever of the two ran last.
     */
    private var iCode: ICode = ICode.createDefaultICode(Key.ICode8)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection has to happen before tSize is read below, or the lateinit property throws.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfIcode8Binding.inflate(inflater, container, false)
        onCreateViewRoutine(
            binding!!.kfIcode8KeycodeField,
            binding!!.kfIcode8CommentField,
            binding!!.root
        )
        // One formatter object serves as both post-processor and decorator of the key-code field,
        // colouring it with the static, OK or wrong CRC colour.
        val crcFormatter = ICodeKeyFormatter(Icons.COLOR_CRC_STATIC, Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG)
        binding!!.kfIcode8KeycodeField.setPostProcessor(crcFormatter)
        binding!!.kfIcode8KeycodeField.setDecorator(crcFormatter)
        // Disable suggestions
        binding!!.kfIcode8KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        dumpInputs = arrayOf(
            binding!!.kfIcode8Dump0, binding!!.kfIcode8Dump1,
            binding!!.kfIcode8Dump2, binding!!.kfIcode8Dump3,
            binding!!.kfIcode8Dump4, binding!!.kfIcode8Dump5,
            binding!!.kfIcode8Dump6, binding!!.kfIcode8Dump7
        )
        dumpInputTil = arrayOf(
            binding!!.kfIcode8Dump0Til, binding!!.kfIcode8Dump1Til,
            binding!!.kfIcode8Dump2Til, binding!!.kfIcode8Dump3Til,
            binding!!.kfIcode8Dump4Til, binding!!.kfIcode8Dump5Til,
            binding!!.kfIcode8Dump6Til, binding!!.kfIcode8Dump7Til
        )
        flagsInputs = arrayOf(
            binding!!.kfIcode8DumpLock0, binding!!.kfIcode8DumpLock1,
            binding!!.kfIcode8DumpLock2, binding!!.kfIcode8DumpLock3,
            binding!!.kfIcode8DumpLock4, binding!!.kfIcode8DumpLock5,
            binding!!.kfIcode8DumpLock6, binding!!.kfIcode8DumpLock7
        )
        // With no activity hook, nothing is registered with the hex keyboard and text sizes keep
        // their layout defaults.
        getIkeyActivityHook()?.apply {
            // Refreshes the optimal size first, so the tSize.value reads below get the value for
            // this activity.
            tSize.updateOptimal(this)
            this.hexKeyboard.registerInput(binding!!.kfIcode8KeycodeField)
            binding!!.kfIcode8KeycodeField.textSize = tSize.value.toFloat()
            this.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach {
                it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                it.textSize = tSize.value.toFloat()
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the same fields that onCreateView registered, before the binding is dropped;
        // the key-code field is skipped if the binding is already null.
        getIkeyActivityHook()?.apply hook@{
            binding?.kfIcode8KeycodeField?.apply {
                this@hook.hexKeyboard.unregisterInput(this)
            }
            dumpInputs.forEach { this@hook.hexKeyboard.unregisterInput(it) }
        }
        binding = null
    }

    override fun getKeyDump(): ByteArray {
        // If the key-code text does not parse (the hex conversion yields null), a fixed 8-byte
        // default code is stored instead.
        iCode.updateCode(
            Hex.hexStringToByteArray(binding?.kfIcode8KeycodeField?.text.toString())
                ?: byteArrayOf(
                    0xE0.toByte(),
                    0x04.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte(),
                    0x00.toByte()
                )
        )
        // index++ passes the old value to updatePage, then flagsInputs[index-1] reads that same
        // slot, so page 0 takes lock box 0, page 1 takes lock box 1, and so on.
        var index = 0
        dumpInputs.forEach {
            iCode.updatePage(
                getPage4Bytes(it),
                index++, flagsInputs[index-1].isChecked
            )
        }
        // Copy the entered key code into the dump's code bytes
        with(PrimitiveExtensions) {
            // requireNotNull throws IllegalArgumentException if getKeyCode returns null.
            iCode.code.put(requireNotNull(getKeyCode()))
        }
        return iCode.toByteArray()
    }

    override fun updateModel() {
        super.updateModel()
        _metaKeyModel?.parameters?.key?.code?.apply {
            binding?.kfIcode8KeycodeField?.setText(Hex.toHexString(this))
        }
        // A model without a dump leaves iCode and the page fields unchanged.
        if (_metaKeyModel?.parameters?.key?.dump != null) setDumpFromModel(_metaKeyModel?.parameters?.key)
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        // A dump whose length differs from Key.ICode8.dumpLength is dropped and a default ICode is
        // built instead, so a short or long stored dump never reaches createICodeFromDump.
        val dump = if (model?.dump?.size == Key.ICode8.dumpLength) model!!.dump else null
        iCode = if (dump == null) ICode.createDefaultICode(Key.ICode8)
        else ICode.createICodeFromDump(dump)

        binding?.kfIcode8KeycodeField?.setText(Hex.toHexString(iCode.code))
        // Each page's index selects its text field and lock box, so page indices must fall in
        // 0..7.
        iCode.pages.forEach {
            dumpInputs[it.index].setText(Hex.toHexString(it.page))
            flagsInputs[it.index].isChecked = it.isLocked
        }
    }

    override fun setEditable(editable: Boolean) {
        // Only the page text fields are toggled here; the lock checkboxes stay as they are, and
        // the rest is passed to the superclass.
        dumpInputs.forEach {
            it.isEnabled = editable
        }
        super.setEditable(editable)
    }
}
