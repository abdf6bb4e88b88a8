/*
 * Edits an ICode64 key whose 64 pages are held in one ICode object but shown sixteen at a time, in
 * four sectors picked by a spinner or by the previous and next buttons. A sector change first
 * writes the sixteen on-screen hex fields and lock checkboxes back into iCode for the current
 * sectorId. It then updates sectorId, hints and buttons, and fills the fields from iCode for the
 * new sector. getKeyDump repeats that save before serialising, and toKeysModel and updateModel
 * carry the selected sector through pageOption.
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

class ICode64KeyFragment : FxFKeyFragment() {
    override val keyDefinition: Key get() = ru.sylarix.keys.Key.ICode64

    companion object {
        /**
         * Index of the last sector: sectors 0..3 of 16 pages each cover pages 0..63, matching the
         * four spinner entries.
         */
        private const val vPageMaxIndex: Int = 3
    }
    private var binding: KfIcodeBinding? = null

    /**
     * Field u shows page sectorId*16+u, so field 5 in sector 2 is page 37.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputTil: Array<TextInputLayout>
    /**
     * Parallel to dumpInputs: checkbox u holds the lock flag of the same page as field u.
     */
    private lateinit var flagsInputs: Array<CheckBox>

    /**
     * Starts as a default key so getKeyDump has data before any model is loaded; setDumpFromModel
     * replaces it whole.
     */
    private var iCode: ICode = ICode.createDefaultICode(ru.sylarix.keys.Key.ICode64)

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    /**
     * Lazy because getString needs an attached context; the first use is in setBlockHints during
     * onCreateView.
     */
    private val strHintPattern: String by lazy {
        getString(R.string.icd_kf_page_pattern)
    }

    private val strVPagePattern: String by lazy {
        getString(R.string.icd_kf_page_range_pattern)
    }

    /**
     * Sector whose pages the inputs show now; only setSectorButtons changes it, and the save and
     * hint code read it to pick the page range.
     */
    private var sectorId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run before tSize is read below.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = KfIcodeBinding.inflate(inflater, container, false)
        this.binding = binding
        onCreateViewRoutine(binding.kfIcodeKeycodeField,binding.kfIcodeCommentField, binding.root)

        // One formatter serves as both post-processor and decorator, given the colours for static,
        // correct and wrong CRC states.
        val w = ICodeKeyFormatter(Icons.COLOR_CRC_STATIC, Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG)

        binding.kfIcodeKeycodeField.setPostProcessor(w)
        binding.kfIcodeKeycodeField.setDecorator(w)
        binding.kfIcodeKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        dumpInputs = arrayOf(binding.kfIcodeDump0,
            binding.kfIcodeDump1, binding.kfIcodeDump2,
            binding.kfIcodeDump3, binding.kfIcodeDump4,
            binding.kfIcodeDump5, binding.kfIcodeDump6,
            binding.kfIcodeDump7, binding.kfIcodeDump8,
            binding.kfIcodeDump9, binding.kfIcodeDump10,
            binding.kfIcodeDump11, binding.kfIcodeDump12,
            binding.kfIcodeDump13, binding.kfIcodeDump14,
            binding.kfIcodeDump15)

        dumpInputTil = arrayOf<com.google.android.material.textfield.TextInputLayout>(binding.kfIcodeDump0Til,
            binding.kfIcodeDump1Til, binding.kfIcodeDump2Til,
            binding.kfIcodeDump3Til, binding.kfIcodeDump4Til,
            binding.kfIcodeDump5Til, binding.kfIcodeDump6Til,
            binding.kfIcodeDump7Til, binding.kfIcodeDump8Til,
            binding.kfIcodeDump9Til, binding.kfIcodeDump10Til,
            binding.kfIcodeDump11Til, binding.kfIcodeDump12Til,
            binding.kfIcodeDump13Til, binding.kfIcodeDump14Til,
            binding.kfIcodeDump15Til)

        flagsInputs = arrayOf(binding.kfIcodeDumpLock0,
            binding.kfIcodeDumpLock1, binding.kfIcodeDumpLock2,
            binding.kfIcodeDumpLock3, binding.kfIcodeDumpLock4,
            binding.kfIcodeDumpLock5, binding.kfIcodeDumpLock6,
            binding.kfIcodeDumpLock7, binding.kfIcodeDumpLock8,
            binding.kfIcodeDumpLock9, binding.kfIcodeDumpLock10,
            binding.kfIcodeDumpLock11, binding.kfIcodeDumpLock12,
            binding.kfIcodeDumpLock13, binding.kfIcodeDumpLock14,
            binding.kfIcodeDumpLock15)

        val activityHook = ExpressExtensions.getIkeyActivityHook(this)
        // Without the hook the fields are not registered with the hex keyboard and keep their
        // default text size.
        if (activityHook != null) {
            // Recomputed before tSize.value is read for the key code and dump text sizes.
            tSize.updateOptimal(activityHook)
            activityHook.hexKeyboard.registerInput(binding.kfIcodeKeycodeField)
            binding.kfIcodeKeycodeField.setTextSize(tSize.value.toFloat())
            activityHook.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach {
                it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                it.setTextSize(tSize.value.toFloat())
            }
        }

        setBlockHints()
        // Runs after the input arrays are built, and sets sectorId and the button states from the
        // spinner's initial position.
        generateSpinner()

        // Each repeat asks the spinner for the next sector, and its listener performs the save and
        // switch; at sector 3 setSectorButtons disables this button, and Android does not pass
        // touches to the OnTouchListener of a disabled view.
        binding.kfIcodeSectorEnd.setOnTouchListener(RepeatListener(400, 100) {
            binding.kfIcodeSectorSpinner.setSelection(sectorId+1)
        })

        binding.kfIcodeSectorStart.setOnTouchListener(RepeatListener(400, 100) {
            binding.kfIcodeSectorSpinner.setSelection(sectorId-1)
        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activityHook = ExpressExtensions.getIkeyActivityHook(this)
        if (activityHook != null) {
            binding?.kfIcodeKeycodeField?.let {
                activityHook.hexKeyboard.unregisterInput(it)
            }
            dumpInputs.forEach {
                activityHook.hexKeyboard.unregisterInput(it)
            }
        }
        // After this, every binding?. call in the fragment does nothing until the view is created
        // again.
        binding = null
    }

    private fun setSectorButtons(i: Int) {
        sectorId = i
        // Start is enabled only above sector 0 and End only below vPageMaxIndex, so sector 0
        // disables Start and sector 3 disables End.
        binding?.kfIcodeSectorStart?.isEnabled = i > 0
        binding?.kfIcodeSectorEnd?.isEnabled = i < vPageMaxIndex
    }

    private fun setBlockHints() {
        // For sector 1 the hints run 16..31; the counter is reset so the layouts get the same
        // numbers as the fields.
        var k: Int = sectorId*16
        for (input in dumpInputs) {
            input.hint = MessageFormat.format(strHintPattern, k++)
        }
        k = sectorId*16
        for (layout in dumpInputTil) {
            layout.hint = MessageFormat.format(strHintPattern, k++)
        }
    }

    private fun generateSpinner() {
        val spinnerArray: MutableList<PageSpinnerItem> = ArrayList<PageSpinnerItem>()
        // Each entry pairs a first-to-last page label with its sector index, which onItemSelected
        // reads back as option.page.
        spinnerArray.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 0, 15),0))
        spinnerArray.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 16, 31),1))
        spinnerArray.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 32, 47),2))
        spinnerArray.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 48, 63),3))
        binding?.kfIcodeSectorSpinner?.adapter = ArrayAdapter<PageSpinnerItem>(requireContext(), android.R.layout.simple_spinner_item, spinnerArray)
        binding?.kfIcodeSectorSpinner?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                val option: PageSpinnerItem = adapterView.getItemAtPosition(position) as PageSpinnerItem
                // Selecting the sector already shown, for example by setSelection(sectorId),
                // neither saves nor reloads.
                if (sectorId == option.page) {
                    return
                }
                // The save must come before setSectorButtons, because it reads sectorId; reversed,
                // the old fields would be written into the new sector's pages.
                savePageValuesUI(sectorId)
                setSectorButtons(option.page)
                setBlockHints()
                setSectorValuesUI(option.page)
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
        binding?.kfIcodeSectorSpinner?.let {
           setSectorButtons(
               it.selectedItemPosition
           )
        }
    }

    // Stores the 16 pages currently shown on screen back into iCode and syncs the key code.
    private fun savePageValuesUI(pageId: Int) {
        // The range check is on sectorId, and anything outside 0..3 throws
        // IllegalArgumentException.
        if (sectorId < 0 || sectorId > 3) {
            throw IllegalArgumentException("Icode64 pageId id can be in range [0, 3], but provided pageId id is: $pageId")
        }
        var u = 0

        // For sector 3, k runs over pages 48..63 while u walks fields 0..15.
        for (k in sectorId*16..((sectorId+1)*16-1))
            iCode.updatePage(getPage4Bytes(dumpInputs[u]), k, flagsInputs[u++].isChecked)
        with(PrimitiveExtensions) {
            // requireNotNull throws IllegalArgumentException when getKeyCode returns null, so the
            // pages cannot be saved without a key code.
            iCode.code.put(requireNotNull(getKeyCode()))
        }
    }

    private fun setSectorValuesUI(pageId: Int) {
        // Only sectors 0..3 are accepted; anything else throws.
        if (pageId < 0|| pageId >= 4) {
            throw IllegalArgumentException("Wrong sector: $pageId")
        }
        var u = 0
        for (k in pageId*16..((pageId+1)*16-1)) {
            // Each page's bytes are shown as a hex string in the field with the same offset.
            dumpInputs[u].setText(Hex.toHexString(iCode.pages[k].page))
            flagsInputs[u++].isChecked = iCode.pages[k].isLocked
        }
    }

    override fun updateModel() {
        super.updateModel()
        // The key code, when present, is shown as hex in the key code field.
        _metaKeyModel.parameters.key?.code?.also {
            binding?.kfIcodeKeycodeField?.setText(Hex.toHexString(it))
        }
        if (_metaKeyModel.parameters.key?.dump != null) {
            setDumpFromModel(_metaKeyModel.parameters.key as IIKeyModel?)
        }
        // Applied after the dump is loaded, so the spinner listener switches to the stored sector
        // that toKeysModel wrote as pageOption.
        _metaKeyModel.parameters.key?.pageOption?.toInt()?.also {
            binding?.kfIcodeSectorSpinner?.setSelection(it)
        }
    }

    override fun getKeyDump(): ByteArray? {
        // Saving first puts unsaved edits on the visible sector into the dump.
        savePageValuesUI(sectorId)
        return iCode.toByteArray()
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        // A dump is used only when its length equals the ICode64 dump length; any other size, or a
        // null model, gives a default key.
        val keyDump =  if (model?.dump?.size == ru.sylarix.keys.Key.ICode64.dumpLength)  {
            model!!.dump
        } else {
            null
        }
        iCode = if (keyDump == null) {
            ICode.createDefaultICode(ru.sylarix.keys.Key.ICode64)
        } else {
            ICode.createICodeFromDump(keyDump)
        }


        if (keyDump != null) {
            // Selecting the current sector hits the listener's early return, so setSectorValuesUI
            // below fills the fields directly.
            binding?.kfIcodeSectorSpinner?.also {
                it.setSelection(sectorId)
            }
            setSectorValuesUI(sectorId)
        } else {
            binding?.kfIcodeSectorSpinner?.also {
                it.setSelection(0)
            }
        }

    }

    override fun toKeysModel() : KeysModel {
        val m: KeysModel = super.toKeysModel()
        // Stores the visible sector so updateModel can select it again through pageOption.
        m.pageOption = sectorId
        return m
    }

    override fun setEditable(editable: Boolean) {
        // Only the sixteen dump fields are toggled here before the base class handles the rest.
        dumpInputs.forEach { it.isEnabled = editable }
        super.setEditable(editable)
    }
}
