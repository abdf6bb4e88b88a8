/*
 * Shows and edits a Key.ICode28 key as a keycode field plus a page dump split into two sectors:
 * sector 0 shows pages 0..15 in all 16 inputs, and sector 1 shows pages 16..27 in the first 12.
 * The ICode object in iCode is the working copy of the dump. Only one sector sits in the inputs at
 * a time, so every sector switch first writes the shown inputs back into iCode and then loads the
 * new sector from it. updateModel and setDumpFromModel fill iCode from the model, while getKeyDump
 * and toKeysModel read it out together with the chosen sector.
 */
package ru.sylarix.express.mvp.keys.keys.icode

import android.app.Activity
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

/**
 * Иключ 2.8 // ICode 28
 */
class ICode28KeyFragment : FxFKeyFragment() {
    override val keyDefinition: Key
        get() = Key.ICode28
    /**
     * Non-null only between onCreateView and onDestroyView, which is why the later helpers reach
     * it through safe calls.
     */
    private var binding: KfIcodeBinding? = null

    /**
     * Injected in onCreateView before it is read. Its value after updateOptimal sets the text size
     * of the keycode and dump fields.
     */
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    /**
     * The three arrays below are filled together and share indexes: entry i of each is the hex
     * input, its TextInputLayout and its lock checkbox for the i-th page row shown.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputTil: Array<TextInputLayout>
    private lateinit var flagsInputs: Array<CheckBox>

    /**
     * Lazy, so the resource lookup waits until first use in setBlockHints, once the fragment is
     * attached.
     */
    private val strHintPattern: String by lazy {
        getString(R.string.icd_kf_page_pattern)
    }

    /**
     * Formatted with a first and last page number to label each spinner entry.
     */
    private val strVPagePattern: String by lazy {
        getString(R.string.icd_kf_page_range_pattern)
    }

    /**
     * Index of the sector now shown in the inputs, kept in 0..vPageMaxIndex. savePageValuesUI uses
     * it to decide which pages the inputs map to, so it must still hold the old sector when a
     * switch begins.
     */
    private var sectorId: Int = 0
    /**
     * Starts as the default dump and is replaced by setDumpFromModel when the model carries one.
     */
    private var iCode: ICode = ICode.createDefaultICode(Key.ICode28)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to run before tSize is read further down.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfIcodeBinding.inflate(inflater, container, false)
        val root = binding!!.root
        super.onCreateViewRoutine(
            binding!!.kfIcodeKeycodeField,
            binding!!.kfIcodeCommentField,
            root
        )
        val formatter = ICodeKeyFormatter(
            Icons.COLOR_CRC_STATIC,
            Icons.COLOR_CRC_OK,
            Icons.COLOR_CRC_WRONG
        )
        binding!!.kfIcodeKeycodeField.setPostProcessor(formatter)
        binding!!.kfIcodeKeycodeField.setDecorator(formatter)
        binding!!.kfIcodeKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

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
            binding!!.kfIcodeDump15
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
            binding!!.kfIcodeDump15Til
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
            binding!!.kfIcodeDumpLock15
        )

        // The hex keyboard and font size are set up only when the activity hook exists, and
        // onDestroyView unregisters the same inputs.
        val ikh = ExpressExtensions.getIkeyActivityHook(this)
        if (ikh != null) {
            tSize.updateOptimal(ikh as Activity)
            ikh.hexKeyboard.registerInput(binding!!.kfIcodeKeycodeField)
            binding!!.kfIcodeKeycodeField.textSize = tSize.value.toFloat()

            ikh.hexKeyboard.registerInputs(*(dumpInputs))
            for (et in dumpInputs) {
                et.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                et.textSize = tSize.value.toFloat()
            }
        }

        // refresh page hints
        setBlockHints()

        // generateSpinner calls setSectorButtons, so the step buttons start with the right enabled
        // state.
        generateSpinner()
        // Steps to the next sector by changing the spinner selection. The spinner listener then
        // performs the save and load. setSectorButtons disables this button on the last sector.
        binding!!.kfIcodeSectorEnd.setOnTouchListener(
            RepeatListener(
                400,
                100,
                { _ ->
                        binding!!.kfIcodeSectorSpinner.setSelection(sectorId + 1)
                    })
        )

        // Steps to the previous sector the same way. This button is disabled on sector 0.
        binding!!.kfIcodeSectorStart.setOnTouchListener(
            RepeatListener(
                400,
                100,
                { _ ->
                    binding!!.kfIcodeSectorSpinner.setSelection(sectorId - 1)
                }
            )
        )

        return binding!!.root
    }

    /**
     * Unregisters the same fields onCreateView registered, then drops the binding so the destroyed
     * views are not kept alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val ikh = ExpressExtensions.getIkeyActivityHook(this)
        if (ikh != null) {
            binding?.kfIcodeKeycodeField?.let {
                ikh.hexKeyboard.unregisterInput(
                    it
                )
            }
            for (et in dumpInputs) {
                ikh.hexKeyboard.unregisterInput(et)
            }
        }
        binding = null
    }

    /**
     * Records the new current sector and enables each step button only when a neighbour exists.
     * For example, page 1 with vPageMaxIndex 1 enables start and disables end.
     */
    private fun setSectorButtons(page: Int) {
        sectorId = page
        binding?.kfIcodeSectorStart?.let { it.isEnabled = page > 0 }
        binding?.kfIcodeSectorEnd?.let { it.isEnabled = page < vPageMaxIndex }
    }

    /**
     * Labels each row with its absolute page number, sectorId * 16 + row. For sector 1 that gives
     * 16..31, and rows 12..15 (28..31) are hidden there by the spinner listener.
     */
    private fun setBlockHints() {
        var cPage = sectorId * 16
        for (et in dumpInputs) {
            et.hint =
                MessageFormat.format(strHintPattern, cPage)
            cPage++
        }
        cPage = sectorId * 16

        for (et in dumpInputTil) {
            et.hint =
                MessageFormat.format(strHintPattern, cPage)
            cPage++
        }
    }

    /**
     * Builds exactly two entries whose page field is the sector index (0 and 1), so the spinner
     * position and the sector id are the same number.
     */
    private fun generateSpinner() {
        val spinList: MutableList<PageSpinnerItem> = ArrayList()

        var pageEx: String
        pageEx = MessageFormat.format(strVPagePattern, 0, 15)
        spinList.add(PageSpinnerItem(pageEx, 0))

        pageEx = MessageFormat.format(strVPagePattern, 16, 27)
        spinList.add(PageSpinnerItem(pageEx, 1))

        binding?.kfIcodeSectorSpinner?.adapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                spinList
            )

        binding?.kfIcodeSectorSpinner?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    i: Int,
                    l: Long,
                ) {
                    val item = adapterView.getItemAtPosition(i)
                    val sid = (item as PageSpinnerItem).page
                    // Reselecting the current sector, including the spinner's first selection of
                    // 0, does nothing. Without this return it would save and reload the same
                    // pages.
                    if (sectorId == sid) return
                    // The save must happen before setSectorButtons overwrites sectorId, or the
                    // shown values would be written into the pages of the new sector.
                    savePageValuesUI(sectorId)
                    setSectorButtons(sid)
                    // the second page holds only 12 pages (16..27), so the last four inputs are hidden there
                    if (sid == 1) {
                        for (i in 12..15) {
                            dumpInputTil[i].visibility = View.INVISIBLE
                            dumpInputs[i].visibility = View.INVISIBLE
                            flagsInputs[i].visibility = View.INVISIBLE
                        }
                    } else {
                        for (i in 12..15) {
                            dumpInputTil[i].visibility = View.VISIBLE
                            dumpInputs[i].visibility = View.VISIBLE
                            flagsInputs[i].visibility = View.VISIBLE
                        }
                    }
                    // Hints and values are refreshed only after sectorId holds the new sector.
                    setBlockHints()
                    setSectorValuesUI(sid)
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
        // Syncs sectorId and the button states with the spinner's current position.
        binding?.kfIcodeSectorSpinner?.let {setSectorButtons(it.selectedItemPosition)}
    }

    /**
     * The range and the check both come from the field sectorId. pageId only appears in the
     * exception text. Row i is written to page range.first + i, so for sector 1 row 0 goes to page
     * 16 and row 11 to page 27. The loop visits 16 rows for sector 0 and 12 for sector 1.
     */
    private fun savePageValuesUI(pageId: Int) {
        if (sectorId < 0 || sectorId > 1) {
            throw IllegalArgumentException(
                "Icode28 pageId id can be in range [0, 1], but provided pageId id is: $pageId"
            )
        }
        val range = if (sectorId == 1) {
            16..27
        } else {
            val rS = sectorId * 16
            val rE = (sectorId + 1) * 16 - 1
            rS..rE
        }
        var i = 0
        for (l in range) {
            iCode.updatePage(
                getPage4Bytes(dumpInputs[i]),
                l,
                flagsInputs[i].isChecked
            )
            ++i
        }
        // Also stores the keycode into iCode.code. requireNotNull throws if getKeyCode returns
        // null.
        with(PrimitiveExtensions) {
            iCode.code.put(requireNotNull(getKeyCode()))
        }
    }

    /**
     * Copies the pages of a sector from iCode into the inputs as hex text, with lock flags into
     * the checkboxes. Sector 1 fills rows 0..11 from pages 16..27. Sector 0 fills rows 0..15 from
     * pages 0..15. Any other value throws.
     */
    private fun setSectorValuesUI(sector: Int) {
        if (sector < 0 || sector >= vPageMaxIndex + 1) {
            throw IllegalArgumentException("Wrong sector: $sector")
        }
        var i = 0
        if (sector == 1) {
            for (k in 0..11) {
                dumpInputs[k].setText(
                    Hex.toHexString(iCode.pages[k + 16].page)
                )
                flagsInputs[k].isChecked = iCode.pages[k + 16].isLocked
            }
        } else {
            val rS = sector * 16
            val rE = (sector + 1) * 16 - 1
            for (k in rS..rE) {
                dumpInputs[i++].setText(
                    Hex.toHexString(
                        iCode.pages[k].page
                    )
                )
                flagsInputs[i - 1].isChecked = iCode.pages[k].isLocked
            }
        }
    }

    /**
     * Loads the keycode and dump from the model, then restores the saved sector through the
     * spinner, which runs the usual save and load path if the sector changes.
     */
    override fun updateModel() {
        super.updateModel()
        val kcBytes = _metaKeyModel.parameters.key?.code
        if (kcBytes != null) {
            binding?.kfIcodeKeycodeField?.setText(
                Hex.toHexString(kcBytes)
            )
        }
        if (_metaKeyModel.parameters.key?.dump != null) {
            setDumpFromModel(_metaKeyModel.parameters.key)
        }
        // pageOption is the value toKeysModel writes from sectorId.
        val po = _metaKeyModel.parameters.key?.pageOption
        if (po != null) binding?.kfIcodeSectorSpinner?.setSelection(po)
    }

    /**
     * Flushes the shown inputs into iCode first, so edits not yet saved by a sector switch are
     * part of the returned bytes.
     */
    override fun getKeyDump(): ByteArray? {
        savePageValuesUI(sectorId)
        return iCode.toByteArray()
    }

    /**
     * A dump is used only when its size equals Key.ICode28.dumpLength. A null model, a missing
     * dump or a dump of any other length gives a default ICode instead.
     */
    private fun setDumpFromModel(model: IIKeyModel?) {
        val s = model?.dump?.size
        val dump =
            if (s == Key.ICode28.dumpLength) {
                model!!.dump
            } else {
                null
            }
        iCode = if (dump == null) {
            // default behaviour for default dump
            ICode.createDefaultICode(Key.ICode28)
        } else {
            ICode.createICodeFromDump(dump)
        }
        if (dump != null) {
            // The spinner listener returns early when the selection equals sectorId, so the new
            // dump is pushed into the inputs directly.
            binding?.kfIcodeSectorSpinner?.setSelection(sectorId)
            setSectorValuesUI(sectorId)
        } else {
            binding?.kfIcodeSectorSpinner?.setSelection(0)
        }
    }

    /**
     * Saves the shown sector as pageOption, so updateModel can reopen the same sector.
     */
    override fun toKeysModel(): KeysModel {
        val km = super.toKeysModel()
        km.pageOption = sectorId
        return km
    }

    /**
     * Only the dump inputs are toggled here. The lock checkboxes keep their state.
     */
    override fun setEditable(editable: Boolean) {
        for (et in dumpInputs) et.isEnabled = editable
        super.setEditable(editable)
    }

    companion object {
        /**
         * Index of the last sector. It bounds setSectorButtons and setSectorValuesUI.
         */
        private const val vPageMaxIndex = 1
    }
}
