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
import ru.sylarix.express.databinding.KfTagit256Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.ICodeKeyFormatter
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

/**
 * Editor of a TagIT 256 key: the UID, the 12 pages of 4 bytes and their lock flags, all on one
 * screen.
 */
class TagIt256Fragment : FxFKeyFragment() {

    private var binding: KfTagit256Binding? = null

    private lateinit var dumpInputs: Array<out FixedHexInputEditText>
    private lateinit var dumpInputTil: Array<out TextInputLayout>
    private lateinit var flagsInputs: Array<out CheckBox>

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override val keyDefinition: Key
        get() = Key.TagIT256

    private var iCode: ICode = ICode.createDefaultICode(Key.TagIT256)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must run first, because tSize is read below when sizing the fields.
        IkeyExpressApplication.getUIComponent().inject(this)
        val b = KfTagit256Binding.inflate(inflater, container, false)
        binding = b
        onCreateViewRoutine(b.kfTagit256KeycodeField, b.kfTagit256CommentField, b.root)
        val formatter = ICodeKeyFormatter(Icons.COLOR_CRC_STATIC, Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG)
        b.kfTagit256KeycodeField.setPostProcessor(formatter)
        b.kfTagit256KeycodeField.setDecorator(formatter)
        b.kfTagit256KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Entry i of each array belongs to page i.
        dumpInputs = arrayOf(
            b.kfTagit256Dump0, b.kfTagit256Dump1,
            b.kfTagit256Dump2, b.kfTagit256Dump3,
            b.kfTagit256Dump4, b.kfTagit256Dump5,
            b.kfTagit256Dump6, b.kfTagit256Dump7,
            b.kfTagit256Dump8, b.kfTagit256Dump9,
            b.kfTagit256Dump10, b.kfTagit256Dump11
        )
        dumpInputTil = arrayOf(
            b.kfTagit256Dump0Til, b.kfTagit256Dump1Til,
            b.kfTagit256Dump2Til, b.kfTagit256Dump3Til,
            b.kfTagit256Dump4Til, b.kfTagit256Dump5Til,
            b.kfTagit256Dump6Til, b.kfTagit256Dump7Til,
            b.kfTagit256Dump8Til, b.kfTagit256Dump9Til,
            b.kfTagit256Dump10Til, b.kfTagit256Dump11Til
        )
        flagsInputs = arrayOf(
            b.kfTagit256DumpLock0, b.kfTagit256DumpLock1,
            b.kfTagit256DumpLock2, b.kfTagit256DumpLock3,
            b.kfTagit256DumpLock4, b.kfTagit256DumpLock5,
            b.kfTagit256DumpLock6, b.kfTagit256DumpLock7,
            b.kfTagit256DumpLock8, b.kfTagit256DumpLock9,
            b.kfTagit256DumpLock10, b.kfTagit256DumpLock11
        )
        dumpInputTil.forEachIndexed { index, til -> til.hint = index.toString() }
        getIkeyActivityHook()?.apply {
            tSize.updateOptimal(this)
            this.hexKeyboard.registerInput(b.kfTagit256KeycodeField)
            b.kfTagit256KeycodeField.textSize = tSize.value!!.toFloat()
            this.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach {
                it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                it.textSize = tSize.value!!.toFloat()
            }
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getIkeyActivityHook()?.apply hook@{
            binding?.kfTagit256KeycodeField?.let { this@hook.hexKeyboard.unregisterInput(it) }
            if (binding != null) dumpInputs.forEach { this@hook.hexKeyboard.unregisterInput(it) }
        }
        binding = null
    }

    override fun getKeyDump(): ByteArray {
        getKeyCode()?.let { iCode.updateCode(it) }
        dumpInputs.forEachIndexed { index, input ->
            iCode.updatePage(getPage4Bytes(input), index, flagsInputs[index].isChecked)
        }
        return iCode.toByteArray()
    }

    override fun updateModel() {
        super.updateModel()
        if (_metaKeyModel.parameters.key?.let { it.dump == null } == true) setDumpFromModel(null)
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfTagit256KeycodeField?.setText(Hex.toHexString(it))
        }
        if (_metaKeyModel.parameters.key?.dump != null) setDumpFromModel(_metaKeyModel.parameters.key)
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        // A dump of another length than Key.TagIT256's is dropped for a default tag.
        val dump = model?.dump?.takeIf { it.size == Key.TagIT256.dumpLength }
        iCode = if (dump == null) ICode.createDefaultICode(Key.TagIT256) else ICode.createICodeFromDump(dump)
        if (binding == null) return
        binding?.kfTagit256KeycodeField?.setText(Hex.toHexString(iCode.code))
        iCode.pages.forEach {
            dumpInputs[it.index].setText(Hex.toHexString(it.page))
            flagsInputs[it.index].isChecked = it.isLocked
        }
    }

    override fun setEditable(editable: Boolean) {
        if (binding != null) {
            dumpInputs.forEach { it.isEnabled = editable }
            flagsInputs.forEach { it.isEnabled = editable }
        }
        super.setEditable(editable)
    }
}
