/*
 * Edits an ICode79 key: a key code field plus a dump of 79 pages with lock flags. The dump is
 * shown sixteen pages at a time across five virtual pages, chosen with a spinner or with
 * repeat-touch buttons. The whole dump lives in the in-memory iCode object. On each page change,
 * savePageValuesUI writes the visible inputs back into it, and setSectorValuesUI then fills the
 * inputs from the new page; sectorId records which virtual page the inputs currently show.
 * updateModel loads the code, dump and saved page from the model, while getKeyDump and toKeysModel
 * read them back, so the views must already be created.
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
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key
import com.google.android.material.textfield.TextInputLayout

class ICode79KeyFragment : FxFKeyFragment() {

    companion object {
        /**
         * Highest virtual page index. Pages 0 to 3 each show 16 pages, and page 4 shows only 15
         * (64 to 78).
         */
        private const val vPageMaxIndex = 4
    }

    /**
     * Sixteen editors for the visible pages; input i shows page sectorId * 16 + i.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>

    private lateinit var dumpInputTil: Array<TextInputLayout>

    /**
     * Lock flag checkboxes, matched to dumpInputs by index.
     */
    private lateinit var flagsInputs: Array<CheckBox>

    override val keyDefinition: Key = Key.ICode79

    /**
     * Current virtual page in 0..4. savePageValuesUI reads this field rather than its argument, so
     * it must still hold the old page while that page is being saved.
     */
    private var sectorId = 0

    /**
     * Holds the full dump across page switches, because the inputs only ever show one virtual
     * page; setDumpFromModel replaces it.
     */
    private var iCode = ICode.createDefaultICode(Key.ICode79)

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    /**
     * Cleared in onDestroyView, so code that can run after that uses safe calls.
     */
    private var binding: KfIcodeBinding? = null

    private val strHintPattern by lazy { getString(R.string.icd_kf_page_pattern) }

    private val strVPagePattern by lazy { getString(R.string.icd_kf_page_range_pattern) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to happen first, because tSize is read further down.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfIcodeBinding.inflate(inflater, container, false)
        onCreateViewRoutine(
            binding!!.kfIcodeKeycodeField,
            binding!!.kfIcodeCommentField,
            binding!!.root
        )
        // The same formatter instance serves as both the post processor and the decorator of the
        // key code field.
        with(
            ICodeKeyFormatter(
                Icons.COLOR_CRC_STATIC,
                Icons.COLOR_CRC_OK,
                Icons.COLOR_CRC_WRONG
            )
        ) {
            binding!!.kfIcodeKeycodeField.setPostProcessor(this)
            binding!!.kfIcodeKeycodeField.setDecorator(this)
            binding!!.kfIcodeKeycodeField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        }
        dumpInputs = arrayOf(
            binding!!.kfIcodeDump0,
            binding!!.kfIcodeDump1,
            binding!!.kfIcodeDump2,
            binding!!.kfIcodeDump3,
            binding!!.kfIcodeDump4,
            binding!!.kfIcodeDump5,
            binding!!.kfIcodeDump6,
            binding!!.kfIcodeDump7,
            binding!!.kfIcodeDump8,
            binding!!.kfIcodeDump9,
            binding!!.kfIcodeDump10,
            binding!!.kfIcodeDump11,
            binding!!.kfIcodeDump12,
            binding!!.kfIcodeDump13,
            binding!!.kfIcodeDump14,
            binding!!.kfIcodeDump15,
        )
        dumpInputTil = arrayOf(
            binding!!.kfIcodeDump0Til,
            binding!!.kfIcodeDump1Til,
            binding!!.kfIcodeDump2Til,
            binding!!.kfIcodeDump3Til,
            binding!!.kfIcodeDump4Til,
            binding!!.kfIcodeDump5Til,
            binding!!.kfIcodeDump6Til,
            binding!!.kfIcodeDump7Til,
            binding!!.kfIcodeDump8Til,
            binding!!.kfIcodeDump9Til,
            binding!!.kfIcodeDump10Til,
            binding!!.kfIcodeDump11Til,
            binding!!.kfIcodeDump12Til,
            binding!!.kfIcodeDump13Til,
            binding!!.kfIcodeDump14Til,
            binding!!.kfIcodeDump15Til,
        )
        flagsInputs = arrayOf(
            binding!!.kfIcodeDumpLock0,
            binding!!.kfIcodeDumpLock1,
            binding!!.kfIcodeDumpLock2,
            binding!!.kfIcodeDumpLock3,
            binding!!.kfIcodeDumpLock4,
            binding!!.kfIcodeDumpLock5,
            binding!!.kfIcodeDumpLock6,
            binding!!.kfIcodeDumpLock7,
            binding!!.kfIcodeDumpLock8,
            binding!!.kfIcodeDumpLock9,
            binding!!.kfIcodeDumpLock10,
            binding!!.kfIcodeDumpLock11,
            binding!!.kfIcodeDumpLock12,
            binding!!.kfIcodeDumpLock13,
            binding!!.kfIcodeDumpLock14,
            binding!!.kfIcodeDumpLock15,
        )

        // When the hook is null, no input is registered with the hex keyboard and no text size is
        // applied.
        ikeyActivityHook?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding!!.kfIcodeKeycodeField)
            binding!!.kfIcodeKeycodeField.setTextSize(tSize.value.toFloat())
            it.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach { e ->
                e.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                e.setTextSize(tSize.value.toFloat())
            }
        }
        // Hints depend on sectorId, so they are set from its current value before the spinner is
        // built.
        setBlockHints()
        generateSpinner()
        // These buttons only move the spinner selection by one; the spinner listener does the
        // saving and reloading. setSectorButtons disables each button at its end of the range.
        binding!!.kfIcodeSectorEnd.setOnTouchListener(RepeatListener(400, 100) { binding!!.kfIcodeSectorSpinner.setSelection(sectorId + 1) })
        binding!!.kfIcodeSectorStart.setOnTouchListener(RepeatListener(400, 100) { binding!!.kfIcodeSectorSpinner.setSelection(sectorId - 1) })
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters exactly the inputs registered in onCreateView.
        ikeyActivityHook?.let {
            binding?.kfIcodeKeycodeField?.let { it1 -> it.hexKeyboard.unregisterInput(it1) }
            dumpInputs.forEach { e -> it.hexKeyboard.unregisterInput(e) }
        }
        binding = null
    }

    private fun setSectorButtons(id: Int) {
        sectorId = id
        binding?.kfIcodeSectorStart?.isEnabled = id > 0
        binding?.kfIcodeSectorEnd?.isEnabled = id < vPageMaxIndex
    }

    private fun setBlockHints() {
        // Hints count on from the first page of the virtual page; for example, sectorId 2 gives 32
        // to 47. On page 4 the sixteenth hint reads 79, but that input is hidden.
        var i = sectorId.times(16)
        dumpInputs.forEach { e -> e.setHint(MessageFormat.format(strHintPattern, i++)) }
        i = sectorId.times(16)
        dumpInputTil.forEach { e -> e.hint = MessageFormat.format(strHintPattern, i++) }
    }

    private fun generateSpinner() {
        val range0 = MessageFormat.format(strVPagePattern, 0, 15)
        val range1 = MessageFormat.format(strVPagePattern, 16, 31)
        val range2 = MessageFormat.format(strVPagePattern, 32, 47)
        val range3 = MessageFormat.format(strVPagePattern, 48, 63)
        // The last range ends at 78, so it covers 15 pages instead of 16.
        val range4 = MessageFormat.format(strVPagePattern, 64, 78)
        val pnl: MutableList<PageSpinnerItem> = ArrayList()
        pnl.add(PageSpinnerItem(range0, 0))
        pnl.add(PageSpinnerItem(range1, 1))
        pnl.add(PageSpinnerItem(range2, 2))
        pnl.add(PageSpinnerItem(range3, 3))
        pnl.add(PageSpinnerItem(range4, 4))
        binding?.kfIcodeSectorSpinner?.adapter = ArrayAdapter<PageSpinnerItem>(
            requireContext(),
            android.R.layout.simple_spinner_item, pnl
        )
        binding?.kfIcodeSectorSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // The page comes from the item's page field, not directly from the spinner
                    // position.
                    val pageId = (parent.getItemAtPosition(position) as PageSpinnerItem).page
                    // Selecting the page already shown returns early, so setSelection(sectorId)
                    // never saves and reloads the same inputs.
                    if (sectorId == pageId)
                        return
                    // Saving has to come before setSectorButtons, because saving uses sectorId,
                    // which still names the page being left.
                    savePageValuesUI(sectorId)
                    setSectorButtons(pageId)
                    // Virtual page 4 has only 15 pages, so the sixteenth slot with its hint and
                    // lock box is hidden.
                    if (pageId == 4) {
                        dumpInputTil[15].visibility = View.INVISIBLE
                        dumpInputs[15].visibility = View.INVISIBLE
                        flagsInputs[15].visibility = View.INVISIBLE
                    }
                    else {
                        dumpInputTil[15].visibility = View.VISIBLE
                        dumpInputs[15].visibility = View.VISIBLE
                        flagsInputs[15].visibility = View.VISIBLE
                    }
                    setBlockHints()
                    setSectorValuesUI(pageId)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        // Falls back to 0 when there is no binding.
        setSectorButtons(binding?.kfIcodeSectorSpinner?.selectedItemPosition ?: 0)
    }

    /**
     * Stores the inputs of the current virtual page into [iCode]; the last virtual page holds pages 64..78.
     */
    private fun savePageValuesUI(pageId: Int) {
        // Both the check and the range use sectorId; pageId appears only in the message.
        require(sectorId in 0..4) {
            "Icode79 pageId id can be in range [0, 4], but provided pageId id is: $pageId"
        }
        // For example, sectorId 1 gives 16..31. withIndex pairs input 0 with page 16, and so on;
        // for page 4 only inputs 0 to 14 are read.
        var range = when (sectorId) {
            4 -> 64..78
            else -> {
                val start = (sectorId).times(16)
                val end = (sectorId + 1).times(16) - 1
                start..end
            }
        }
        for ((i, pageIndex) in range.withIndex()) {
            iCode.updatePage(
                getPage4Bytes(dumpInputs[i]),
                pageIndex,
                flagsInputs[i].isChecked
            )
        }
        // The key code is stored together with the pages. requireNotNull throws if getKeyCode
        // returns null.
        iCode.code.put(requireNotNull(getKeyCode()))
    }

    private fun setSectorValuesUI(sector: Int) {
        require(sector in 0..4) { "Wrong sector: $sector" }
        if (sector == 4) {
            // Input i takes page i + 64. Slot 15 keeps whatever text it had, but it is hidden on
            // this page.
            for (i in 0 until 15) {
                dumpInputs[i].setText(Hex.toHexString(iCode.pages[i + 64].page))
                flagsInputs[i].isChecked = iCode.pages[i + 64].isLocked
            }
        }
        else {
            var dumpIndex = 0
            var sectorIndex = sector * 16
            val sectorEnd = (sector + 1) * 16
            // For example, sector 3 copies pages 48 to 63 into inputs 0 to 15.
            while (sectorIndex < sectorEnd) {
                dumpInputs[dumpIndex].setText(Hex.toHexString(iCode.pages[sectorIndex].page))
                flagsInputs[dumpIndex].isChecked = iCode.pages[sectorIndex].isLocked
                ++sectorIndex
                ++dumpIndex
            }
        }
    }

    override fun updateModel() {
        super.updateModel()
        // Each part of the model is applied only when it is present.
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfIcodeKeycodeField?.setText(Hex.toHexString(it))
        }
        if (_metaKeyModel.parameters.key?.dump != null) {
            setDumpFromModel(_metaKeyModel.parameters.key)
        }
        _metaKeyModel.parameters.key?.pageOption?.let {
            val option = it.toInt()
            // Selecting the saved page goes through the spinner listener, which saves the old page
            // and loads the new one.
            binding?.kfIcodeSectorSpinner?.setSelection(option)
        }
    }


    override fun getKeyDump(): ByteArray {
        // The visible inputs are saved first, so edits on the current virtual page end up in the
        // returned dump.
        savePageValuesUI(sectorId)
        return iCode.toByteArray()
    }


    private fun setDumpFromModel(iiKeyModel: IIKeyModel?) {
        // A dump is accepted only when its size equals the ICode79 dump length; any other size, or
        // null, falls back to a default iCode.
        var durableDump =
            if (iiKeyModel?.dump?.size == Key.ICode79.dumpLength) iiKeyModel!!.dump else null
        if (durableDump == null) {
            iCode = ICode.createDefaultICode(Key.ICode79)
        }
        else {
            iCode = ICode.createICodeFromDump(durableDump)
        }
        if (durableDump != null) {
            // sectorId is unchanged here, so the spinner listener returns early; that is why the
            // inputs are filled directly.
            binding?.kfIcodeSectorSpinner?.setSelection(sectorId)
            setSectorValuesUI(sectorId)
        }
        else {
            binding?.kfIcodeSectorSpinner?.setSelection(0)
        }
    }

    override fun toKeysModel(): KeysModel {
        val keysModel = super.toKeysModel()
        // Records the shown virtual page; updateModel restores it through pageOption.
        keysModel.pageOption = sectorId
        return keysModel
    }

    override fun setEditable(editable: Boolean) {
        // The dump editors are toggled here, and then the base class handles its own fields.
        dumpInputs.forEach { e -> e.setEnabled(editable) }
        super.setEditable(editable)
    }
}
