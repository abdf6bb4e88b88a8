package ru.sylarix.express.mvp.keys.keys.uhfv2

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import java.text.MessageFormat
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfUhfLineBinding
import ru.sylarix.express.databinding.KfUhfv2Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.hardware.device.protocol.duhf.UHFWrapper
import ru.sylarix.express.hardware.device.protocol.duhf.UHFWrapper.Companion.toKeysModel
import ru.sylarix.express.hardware.device.protocol.duhf.UHFWrapper.Companion.toUHF
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.view.SameSelectionSpinner
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.keys.Key

/**
 * Editor of a UHF tag: the TID, EPC and user memory areas, each of a size chosen from a list or
 * typed in, shown as lines of 8 bytes. The key code is the head of the TID.
 */
class UHFKeyV2Fragment : IkeyExpressKeyFragment() {

    override val keyDefinition: Key = Key.UHF

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    private var binding: KfUhfv2Binding? = null

    /**
     * The tag being edited; the inputs are written back into it before it is read.
     */
    private var uhf = UHFWrapper()

    private val queueState = UHFKeyV2QueueState()

    private val tidLines = ArrayList<FixedHexInputEditText>()
    private val epcLines = ArrayList<FixedHexInputEditText>()
    private val usrLines = ArrayList<FixedHexInputEditText>()

    private val strSizePattern by lazy { getString(R.string.kf_uhf_size_pattern) }
    private val strSizeCustom by lazy { getString(R.string.kf_uhf_size_custom) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        IkeyExpressApplication.getUIComponent().inject(this)
        val b = KfUhfv2Binding.inflate(inflater, container, false)
        binding = b
        onCreateViewRoutine(b.kfUhfKeycodeField, b.kfUhfCommentField, b.root)

        setupArea(b.kfUhfTidFieldSize, TID_SIZES, b.kfUhfSetTidSizeLayout, b.kfUhfSetTidSizeEt, b.kfUhfSetTidSizeButton, MAX_TID) { option, size ->
            queueState.state().copy(sizeOptionTID = option, sizeTID = size)
        }
        setupArea(b.kfUhfEpcFieldSize, EPC_SIZES, b.kfUhfSetEpcSizeLayout, b.kfUhfSetEpcSizeEt, b.kfUhfSetEpcSizeButton, MAX_EPC) { option, size ->
            queueState.state().copy(sizeOptionEPC = option, sizeEPC = size)
        }
        setupArea(b.kfUhfUserFieldSize, USR_SIZES, b.kfUhfSetUserSizeLayout, b.kfUhfUserSizeEt, b.kfUhfSetUserSizeButton, MAX_USR) { option, size ->
            queueState.state().copy(sizeOptionUSR = option, sizeUSR = size)
        }

        getIkeyActivityHook()?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(b.kfUhfKeycodeField)
            b.kfUhfKeycodeField.textSize = tSize.value!!.toFloat()
        }
        b.kfUhfKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val hook = getIkeyActivityHook()
        binding?.let { b -> hook?.hexKeyboard?.unregisterInput(b.kfUhfKeycodeField) }
        (tidLines + epcLines + usrLines).forEach { hook?.hexKeyboard?.unregisterInput(it) }
        tidLines.clear()
        epcLines.clear()
        usrLines.clear()
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        val key = _metaKeyModel.parameters.key
        uhf = key?.takeIf { it.keyType == Key.UHF.sqlId && it.dump != null }
            ?.let { runCatching { it.toUHF() }.getOrNull() }
            ?: UHFWrapper()
        val state = UHFKeyV2FragmentState(
            optionOf(TID_SIZES, uhf.tidSize),
            optionOf(EPC_SIZES, uhf.epcSize),
            optionOf(USR_SIZES, uhf.usrSize),
            uhf.tidSize,
            uhf.epcSize,
            uhf.usrSize
        )
        binding?.let { b ->
            b.kfUhfTidFieldSize.setSelection(state.sizeOptionTID)
            b.kfUhfEpcFieldSize.setSelection(state.sizeOptionEPC)
            b.kfUhfUserFieldSize.setSelection(state.sizeOptionUSR)
        }
        applyState(state, forceAll = true)
        key?.code?.let { binding?.kfUhfKeycodeField?.setText(Hex.toHexString(it)) }
    }

    override fun getKeyCode(): ByteArray? {
        saveLines()
        return uhf.getTid().copyOf(minOf(uhf.tidSize, Key.UHF.codeLength))
    }

    override fun getKeyDump(): ByteArray? {
        saveLines()
        return uhf.toKeysModel().dump
    }

    override fun setEditable(editable: Boolean) {
        binding?.let { b ->
            b.kfUhfTidFieldSize.isEnabled = editable
            b.kfUhfEpcFieldSize.isEnabled = editable
            b.kfUhfUserFieldSize.isEnabled = editable
            b.kfUhfSetTidSizeButton.isEnabled = editable
            b.kfUhfSetEpcSizeButton.isEnabled = editable
            b.kfUhfSetUserSizeButton.isEnabled = editable
        }
        (tidLines + epcLines + usrLines).forEach { it.isEnabled = editable }
        super.setEditable(editable)
    }

    /**
     * Size list of an area: the sizes given, then a custom size typed in the layout below it.
     */
    private fun setupArea(
        spinner: SameSelectionSpinner,
        sizes: IntArray,
        customLayout: LinearLayout,
        customInput: EditText,
        customButton: View,
        max: Int,
        update: (option: Int, size: Int) -> UHFKeyV2FragmentState
    ) {
        val items = sizes.map { MessageFormat.format(strSizePattern, it) } + strSizeCustom
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
        customLayout.visibility = View.GONE
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position < sizes.size) {
                    customLayout.visibility = View.GONE
                    saveLines()
                    applyState(update(position, sizes[position]))
                } else {
                    customLayout.visibility = View.VISIBLE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        customButton.setOnClickListener {
            val size = customInput.text?.toString()?.toIntOrNull()?.coerceIn(0, max) ?: return@setOnClickListener
            customInput.setText(size.toString())
            saveLines()
            applyState(update(sizes.size, size))
        }
    }

    /**
     * Takes the state; the lines of an area are built again only when its size changed.
     */
    private fun applyState(state: UHFKeyV2FragmentState, forceAll: Boolean = false) {
        queueState.update(state)
        if (!queueState.viewShouldBeUpdated() && !forceAll) return
        val b = binding ?: return
        uhf.tidSize = state.sizeTID
        uhf.epcSize = state.sizeEPC
        uhf.usrSize = state.sizeUSR
        if (queueState.tidShouldBeUpdated() || forceAll) buildLines(b.kfUhfTidLines, tidLines, uhf.tidRaw, state.sizeTID)
        if (queueState.epcShouldBeUpdated() || forceAll) buildLines(b.kfUhfEpcLines, epcLines, uhf.epcRaw, state.sizeEPC)
        if (queueState.userShouldBeUpdated() || forceAll) buildLines(b.kfUhfUserLines, usrLines, uhf.usrRaw, state.sizeUSR)
    }

    private fun buildLines(container: LinearLayout, lines: ArrayList<FixedHexInputEditText>, raw: ByteArray, size: Int) {
        val hook = getIkeyActivityHook()
        lines.forEach { hook?.hexKeyboard?.unregisterInput(it) }
        lines.clear()
        container.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        for (offset in 0 until size step LINE_BYTES) {
            val line = KfUhfLineBinding.inflate(inflater, container, true).root
            line.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            line.setText(Hex.toHexString(raw.copyOfRange(offset, minOf(offset + LINE_BYTES, size))))
            line.isEnabled = isEditable()
            hook?.let {
                it.hexKeyboard.registerInput(line)
                tSize.value?.let { s -> line.textSize = s.toFloat() }
            }
            lines.add(line)
        }
    }

    /**
     * Writes the lines into the tag; a line not fully entered keeps the bytes it had.
     */
    private fun saveLines() {
        saveArea(tidLines, uhf.tidRaw, uhf.tidSize)
        saveArea(epcLines, uhf.epcRaw, uhf.epcSize)
        saveArea(usrLines, uhf.usrRaw, uhf.usrSize)
    }

    private fun saveArea(lines: List<FixedHexInputEditText>, raw: ByteArray, size: Int) {
        lines.forEachIndexed { index, line ->
            val offset = index * LINE_BYTES
            val length = minOf(LINE_BYTES, size - offset)
            val bytes = inputToByteArray(line) ?: return@forEachIndexed
            if (length > 0 && bytes.size >= length) System.arraycopy(bytes, 0, raw, offset, length)
        }
    }

    private fun optionOf(sizes: IntArray, size: Int): Int = sizes.indexOf(size).let { if (it < 0) sizes.size else it }

    private companion object {
        const val LINE_BYTES = 8
        const val MAX_TID = 64
        const val MAX_EPC = 64
        const val MAX_USR = 512
        val TID_SIZES = intArrayOf(8, 12, 16, 24, 32, 64)
        val EPC_SIZES = intArrayOf(4, 8, 12, 16, 32, 64)
        val USR_SIZES = intArrayOf(0, 8, 16, 32, 64, 128, 256, 512)
    }
}
