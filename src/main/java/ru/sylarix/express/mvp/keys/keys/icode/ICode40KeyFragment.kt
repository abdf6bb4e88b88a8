/*
 * Edits an ICode40 key: a keycode field plus a dump of pages 0–39, shown one sector at a time
 * (pages 0–15, 16–31 or 32–39) in sixteen shared hex inputs with matching lock checkboxes. All
 * page data lives in `iCode`. When the spinner changes sector, the inputs still on screen are
 * written back into `iCode` for the old `sectorId`. The code then switches `sectorId`, fixes hints
 * and visibility, and repaints from `iCode`. `getKeyDump` saves the visible sector the same way
 * before serializing. Hex inputs are registered with the activity's hex keyboard when the view is
 * created and unregistered when it is destroyed.
 */
package ru.sylarix.express.mvp.keys.keys.icode

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import com.google.android.material.textfield.TextInputLayout
import java.text.MessageFormat
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfIcodeBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.formatter.ICodeKeyFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class ICode40KeyFragment : FxFKeyFragment() {
    override val keyDefinition: Key = Key.ICode40
    /**
     * Starts from the key's default contents, so `getKeyDump` has full data even if no model dump
     * is ever loaded.
     */
    private var iCode: ICode = ICode.createDefaultICode(keyDefinition)
    /**
     * Index of the sector on screen, 0..vPageMaxIndex. The spinner listener reads it as the
     * previous sector before overwriting it.
     */
    private var sectorId = 0

    private val strHintPattern: String by lazy { getString(R.string.icd_kf_page_pattern) }
    private val strVPagePattern: String by lazy { getString(R.string.icd_kf_page_range_pattern) }
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    private var binding: KfIcodeBinding? = null
    /**
     * The three arrays are parallel: slot i shows page sectorId * 16 + i, or 32 + i in sector 2.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputTil: Array<TextInputLayout>
    private lateinit var flagsInputs: Array<CheckBox>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfIcodeBinding.inflate(inflater, container, false)
        onCreateViewRoutine(
            binding!!.kfIcodeKeycodeField,
            binding!!.kfIcodeCommentField,
            binding!!.root
        )
        val formatter = ICodeKeyFormatter(Icons.COLOR_CRC_STATIC, Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG)
        binding!!.kfIcodeKeycodeField.postProcessor = formatter
        binding!!.kfIcodeKeycodeField.decorator = formatter
        binding!!.kfIcodeKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        dumpInputs = arrayOf(
            binding!!.kfIcodeDump0, binding!!.kfIcodeDump1, binding!!.kfIcodeDump2, binding!!.kfIcodeDump3,
            binding!!.kfIcodeDump4, binding!!.kfIcodeDump5, binding!!.kfIcodeDump6, binding!!.kfIcodeDump7,
            binding!!.kfIcodeDump8, binding!!.kfIcodeDump9, binding!!.kfIcodeDump10, binding!!.kfIcodeDump11,
            binding!!.kfIcodeDump12, binding!!.kfIcodeDump13, binding!!.kfIcodeDump14, binding!!.kfIcodeDump15
        )
        dumpInputTil = arrayOf(
            binding!!.kfIcodeDump0Til, binding!!.kfIcodeDump1Til, binding!!.kfIcodeDump2Til, binding!!.kfIcodeDump3Til,
            binding!!.kfIcodeDump4Til, binding!!.kfIcodeDump5Til, binding!!.kfIcodeDump6Til, binding!!.kfIcodeDump7Til,
            binding!!.kfIcodeDump8Til, binding!!.kfIcodeDump9Til, binding!!.kfIcodeDump10Til, binding!!.kfIcodeDump11Til,
            binding!!.kfIcodeDump12Til, binding!!.kfIcodeDump13Til, binding!!.kfIcodeDump14Til, binding!!.kfIcodeDump15Til
        )
        flagsInputs = arrayOf(
            binding!!.kfIcodeDumpLock0, binding!!.kfIcodeDumpLock1, binding!!.kfIcodeDumpLock2, binding!!.kfIcodeDumpLock3,
            binding!!.kfIcodeDumpLock4, binding!!.kfIcodeDumpLock5, binding!!.kfIcodeDumpLock6, binding!!.kfIcodeDumpLock7,
            binding!!.kfIcodeDumpLock8, binding!!.kfIcodeDumpLock9, binding!!.kfIcodeDumpLock10, binding!!.kfIcodeDumpLock11,
            binding!!.kfIcodeDumpLock12, binding!!.kfIcodeDumpLock13, binding!!.kfIcodeDumpLock14, binding!!.kfIcodeDumpLock15
        )

        // With no activity hook, the inputs get neither the hex keyboard nor the computed text
        // size.
        val hook = with(ExpressExtensions) { ikeyActivityHook }
        if (hook != null) {
            tSize.updateOptimal(hook)
            hook.hexKeyboard.registerInput(binding!!.kfIcodeKeycodeField)
            binding!!.kfIcodeKeycodeField.setTextSize(tSize.value.toFloat())
            hook.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach { t ->
                t.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                t.setTextSize(tSize.value.toFloat())
            }
        }
        setBlockHints()
        generateSpinner()
        // The step buttons move the spinner rather than `sectorId`, so the listener's
        // save-then-repaint path always runs. `setSectorButtons` disables each button at its end
        // of the range.
        binding!!.kfIcodeSectorEnd.setOnTouchListener(RepeatListener(400, 100, { _ ->
            binding!!.kfIcodeSectorSpinner.setSelection(sectorId + 1)
        }))
        binding!!.kfIcodeSectorStart.setOnTouchListener(RepeatListener(400, 100, { _ ->
            binding!!.kfIcodeSectorSpinner.setSelection(sectorId - 1)
        }))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters before `binding` is cleared, while the views can still be reached.
        with(ExpressExtensions) { ikeyActivityHook }?.let { hook ->
            binding?.kfIcodeKeycodeField?.let { hook.hexKeyboard.unregisterInput(it) }
            dumpInputs.forEach { t -> hook.hexKeyboard.unregisterInput(t) }
        }
        binding = null
    }

    /**
     * Example: sID = 2 enables the start button and disables the end button, because 2 equals
     * vPageMaxIndex.
     */
    private fun setSectorButtons(sID: Int) {
        sectorId = sID
        binding?.kfIcodeSectorStart?.isEnabled = (sID > 0)
        binding?.kfIcodeSectorEnd?.isEnabled = (sID < vPageMaxIndex)
    }

    private fun setBlockHints() {
        // Hints carry absolute page numbers, so sector 1 labels slots 16..31. In sector 2 slots
        // 8–15 still get numbers 40..47, but they are hidden.
        var pID = sectorId * 16
        for (editText in dumpInputs) editText.hint = MessageFormat.format(strHintPattern, pID++)
        pID = sectorId * 16
        for (textInputLayout in dumpInputTil) textInputLayout.hint = MessageFormat.format(strHintPattern, pID++)
    }

    private fun generateSpinner() {
        val items = ArrayList<PageSpinnerItem>()
        // Each item's page equals its spinner position, which `setSelection(sectorId)` and
        // `setSectorButtons(selectedItemPosition)` rely on.
        items.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 0, 15), 0))
        items.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 16, 31), 1))
        items.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 32, 39), 2))
        binding?.kfIcodeSectorSpinner?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
        binding?.kfIcodeSectorSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {
                val item = arg0.getItemAtPosition(position) as PageSpinnerItem
                val pageId = item.page
                // Also covers the spinner's first callback at position 0 while sectorId is still
                // 0.
                if (sectorId == pageId) //same page selected again, nothing to reload
                    return
                val old = sectorId
                // Must run before `setSectorButtons`, because `savePageValuesUI` maps the inputs
                // using the `sectorId` field, not its argument.
                savePageValuesUI(old)
                setSectorButtons(pageId)
                // Sector 2 holds only eight pages (32..39), so the second half of the slots is
                // hidden.
                if (pageId == 2) {
                    binding?.kfIcodeLockEnd?.visibility = View.INVISIBLE
                } else {
                    binding?.kfIcodeLockEnd?.visibility = View.VISIBLE
                }

                if (pageId == 2) {
                    //hide other dumps
                    for (i in 8 until 16) {
                        dumpInputTil[i].visibility = View.INVISIBLE
                        dumpInputs[i].visibility = View.INVISIBLE
                        flagsInputs[i].visibility = View.INVISIBLE
                    }
                } else {
                    //show other dumps
                    for (i in 8 until 16) {
                        dumpInputTil[i].visibility = View.VISIBLE
                        dumpInputs[i].visibility = View.VISIBLE
                        flagsInputs[i].visibility = View.VISIBLE
                    }
                }

                setBlockHints()
                // Repaint comes after the visibility change and hints, reading from `iCode` for
                // the new sector.
                setSectorValuesUI(pageId)
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
        // Sets the initial enabled state of the step buttons from the spinner's current position.
        binding?.kfIcodeSectorSpinner?.let { setSectorButtons(it.selectedItemPosition) }
    }

    private fun savePageValuesUI(pageId: Int) {
        // The range check and the mapping both use the `sectorId` field; `pageId` only appears in
        // the message.
        if (sectorId < 0 || sectorId > vPageMaxIndex) throw IllegalArgumentException("Icode40 pageId id can be in range [0, " + vPageMaxIndex + "], but provided pageId id is: " + pageId)
        // Example: sector 1 gives 16 until 32, so slot 0 saves into page 16. Sector 2 gives
        // 32..39, which reads only slots 0..7.
        val range = if (sectorId == 2) {
            32..39
        } else {
            val start = sectorId * 16
            val end = (sectorId + 1) * 16
            start until end
        }
        var i = 0
        for (pid in range) {
            iCode.updatePage(getPage4Bytes(dumpInputs[i]), pid, flagsInputs[i].isChecked)
            i++
        }
        // Also stores the keycode into `iCode`. `requireNotNull` throws if `getKeyCode` returns
        // null.
        with(PrimitiveExtensions) { iCode.code.put(requireNotNull(getKeyCode())) }
    }

    private fun setSectorValuesUI(sectorId: Int) {
        // Unlike `savePageValuesUI`, this checks its parameter, which shadows the field.
        if (sectorId < 0 || sectorId >= 3) throw IllegalArgumentException("Wrong sector: $sectorId")
        if (sectorId == 2) {
            for (i in 0..7) {
                // In sector 2, slot i shows page i + 32.
                dumpInputs[i].setText(Hex.toHexString(iCode.pages[i + 32].page))
                flagsInputs[i].isChecked = iCode.pages[i + 32].isLocked
            }
        } else {
            val range = sectorId * 16 until (sectorId + 1) * 16
            var i = 0
            for (pid in range) {
                dumpInputs[i].setText(Hex.toHexString(iCode.pages[pid].page))
                flagsInputs[i].isChecked = iCode.pages[pid].isLocked
                i++
            }
        }
    }

    override fun updateModel() {
        super.updateModel()
        // The keycode field is filled independently of whether a dump exists.
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfIcodeKeycodeField?.setText(Hex.toHexString(it))
        }
        if (_metaKeyModel.parameters.key != null
            && _metaKeyModel.parameters.key!!.dump != null
        ) {
            setDumpFromModel(_metaKeyModel.parameters.key as IIKeyModel?)
        }
        // Applied last. If this changes the spinner position, the listener saves the freshly
        // painted sector and loads the stored one.
        _metaKeyModel.parameters.key?.pageOption?.let {
            binding?.kfIcodeSectorSpinner?.setSelection(it)
        }
    }

    override fun getKeyDump(): ByteArray {
            // Writes edits still sitting in the visible inputs into `iCode` first, otherwise they
            // would be missing from the result.
            savePageValuesUI(sectorId)
            return iCode.toByteArray()
        }

    private fun setDumpFromModel(model: IIKeyModel?) {
        val len = model?.dump?.size
        // A dump whose length differs from the key definition's `dumpLength`, or a missing dump,
        // falls back to the default contents.
        val d = if (len == keyDefinition.dumpLength) model?.dump else null
        iCode = if (d == null) { //try default values
            ICode.createDefaultICode(keyDefinition)
        } else ICode.createICodeFromDump(d)
        if (d != null) { //paint real values
            // The spinner keeps its current sector. The repaint is explicit because reselecting
            // the same position returns early in the listener.
            binding?.kfIcodeSectorSpinner?.setSelection(sectorId)
            setSectorValuesUI(sectorId)
        } else binding?.kfIcodeSectorSpinner?.setSelection(0)
    }

    override fun toKeysModel(): KeysModel {
        val keysModel: KeysModel = super.toKeysModel()
        // Stores the visible sector so that `updateModel` can restore it through `pageOption`.
        keysModel.pageOption = sectorId
        return keysModel
    }

    override fun setEditable(isEditable: Boolean) {
        dumpInputs.forEach { u -> u.isEnabled = isEditable }
        // The base class then applies its own editable state.
        super.setEditable(isEditable)
    }

    companion object {
        /**
         * Highest sector index; with index 2 there are three sectors.
         */
        const val vPageMaxIndex = 2
    }
}
