/*
 * Edits a TagIT2048 key as 64 four-byte pages (0x00 to 0x3F), held in one ICode object and shown
 * sixteen at a time in rows of hex inputs with a lock checkbox each. The sector spinner and two
 * step buttons pick which block of sixteen pages is visible. Changing sector first writes the
 * visible rows back into iCode under the old sectorId, then updates the buttons and hints, then
 * loads the new sector's rows. getKeyDump flushes the visible rows and the key code into iCode the
 * same way before it serialises. updateModel and setDumpFromModel replace iCode from a stored dump
 * and restore the saved sector through pageOption.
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
import android.widget.EditText
import java.text.MessageFormat
import javax.inject.Inject
import com.google.android.material.textfield.TextInputLayout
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
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class TagIt2048Fragment(): FxFKeyFragment() {
    companion object {
        /**
         * Highest sector index: sectors 0..3 of 16 pages each give the 64 pages listed by the
         * spinner.
         */
        private const val vPageMaxIndex = 3
    }
    override val keyDefinition: Key = Key.TagIT2048
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData
    private var binding: KfIcodeBinding? = null
    /**
     * dumpInputs, dumpInputTil and flagsInputs are parallel: index i in each is the same row,
     * which shows page sectorId * 16 + i. The save and load loops index all three by row 0..15, so
     * each must keep 16 entries in the same order.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputTil: Array<TextInputLayout>
    private lateinit var flagsInputs: Array<CheckBox>
    /**
     * Current sector, 0..vPageMaxIndex; it is assigned only in setSectorButtons.
     */
    private var sectorId = 0

    private val strHintPattern: String by lazy { getString(R.string.icd_kf_page_pattern) }
    private val strVPagePattern: String by lazy { getString(R.string.icd_kf_page_range_pattern) }

    /**
     * Holds all pages of the key, not only the sixteen on screen; rows are copied into it only on
     * a sector change or in getKeyDump.
     */
    private var iCode: ICode = ICode.createDefaultICode(keyDefinition)

    /**
     * Инициализация интерфейса.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must run before tSize is read below.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfIcodeBinding.inflate(inflater, container, false)
        binding?.kfIcodeKeycodeField?.setText("E0-07:00 00 00 00 00 00")
        val keycodeField: EditText = binding!!.kfIcodeKeycodeField
        val commentField: EditText = binding!!.kfIcodeCommentField
        val root: View = binding!!.root
        onCreateViewRoutine(keycodeField, commentField, root)
        val formatter = ICodeKeyFormatter(
            Icons.COLOR_CRC_STATIC,
            Icons.COLOR_CRC_OK,
            Icons.COLOR_CRC_WRONG
        )
        // The same formatter object serves as both post-processor and decorator of the key code
        // field.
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

        // With no activity hook, no input is registered with the hex keyboard and the text sizes
        // are left as they are.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding!!.kfIcodeKeycodeField)
            binding!!.kfIcodeKeycodeField.textSize = tSize.value.toFloat()
            it.hexKeyboard.registerInputs(*dumpInputs)
            dumpInputs.forEach { input ->
                input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                input.textSize = tSize.value.toFloat()
            }
        }
        // Установка подсказок для блоков ключе.
        setBlockHints()
        // Генерация спинера секторов.
        generateSpinner()
        // Настройка кнопок назначения сектора.
        binding!!.kfIcodeSectorEnd.setOnTouchListener(RepeatListener(400, 100, { _ ->
            binding!!.kfIcodeSectorSpinner.setSelection(sectorId + 1)
        }))

        // Both buttons only call setSelection on the spinner, so its listener does the real
        // switch. setSectorButtons disables them at sector 0 and sector 3.
        binding!!.kfIcodeSectorStart.setOnTouchListener(
            RepeatListener(
                400,
                100,
                { _ -> binding!!.kfIcodeSectorSpinner.setSelection(sectorId - 1) })
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the registrations made in onCreateView, so that the hex keyboard drops these
        // views.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            binding?.kfIcodeKeycodeField?.let { k -> it.hexKeyboard.unregisterInput(k) }
            dumpInputs.forEach { di ->
                it.hexKeyboard.unregisterInput(
                    di
                )
            }
        }
        // Cleared so that the later binding?. calls do nothing while there is no view.
        binding = null
    }


    private fun setSectorButtons(sectorId: Int) {
        this.sectorId = sectorId
        // Example: sector 0 disables the start button, sector 3 disables the end button, and
        // sectors 1 and 2 enable both.
        binding?.kfIcodeSectorStart?.isEnabled = sectorId > 0
        binding?.kfIcodeSectorEnd?.isEnabled = sectorId < vPageMaxIndex
    }

    /**
     * Установка подсказок для блоков ключа.
     *
     */
    private fun setBlockHints() {
        // Numbers each row by its absolute page. For sector 2, bid runs 0x20..0x2F, so the hints
        // carry 32 to 47. The counter is reset so that the TextInputLayouts get the same numbers
        // as the inputs.
        var bid = sectorId * 0x10
        dumpInputs.forEach {
            it.hint = MessageFormat.format(strHintPattern, bid)
            bid++
        }
        bid = sectorId * 0x10
        dumpInputTil.forEach {
            it.hint = MessageFormat.format(strHintPattern, bid)
            bid++
        }
    }

    /**
     * Генерация спиннера.
     *
     */
    private fun generateSpinner() {
        val pageItems: MutableList<PageSpinnerItem> = mutableListOf()
        // Each item's page value equals its position, which is why positions and sector numbers
        // are used interchangeably at 220 and in setSelection calls.
        pageItems.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 0x00, 0x0F), 0))
        pageItems.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 0x10, 0x1F), 1))
        pageItems.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 0x20, 0x2F), 2))
        pageItems.add(PageSpinnerItem(MessageFormat.format(strVPagePattern, 0x30, 0x3F), 3))
        binding?.kfIcodeSectorSpinner?.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, pageItems)
        binding?.kfIcodeSectorSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The sector is read from the item's page, not from the raw position.
                val newSector = (parent.getItemAtPosition(position) as PageSpinnerItem).page
                // Selecting the sector already shown does nothing, so its rows are not written
                // back or reloaded.
                if (sectorId == newSector) return
                try {
                    // Must run before setSectorButtons changes sectorId, because savePageValuesUI
                    // reads the field to decide which pages the rows belong to.
                    savePageValuesUI(sectorId)
                } catch (e: IllegalArgumentException) {
                    // The pages are already stored; only the key code was not set.
                }
                setSectorButtons(newSector)
                setBlockHints()
                setSectorValuesUI(newSector)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Puts the buttons' enabled state in line with the spinner's initial position.
        binding?.kfIcodeSectorSpinner?.selectedItemPosition?.let { setSectorButtons(it) }
    }

    /**
     * Сохранение имеющихся данных из блоков для сектора и запись обновленного массива в ICode.
     *
     * @param pageId - номер сектора.
     */
    private fun savePageValuesUI(pageId: Int) {
        // Switches on the sectorId field; pageId appears only in the exception message. The loop
        // writes the rows before the key code is checked, so the pages are stored even when the
        // key code throws.
        when (sectorId) {
            in 0..vPageMaxIndex -> {
                var row = 0
                val sp = sectorId * 0x10
                val ep = (sectorId + 1) * 0x10
                for (page in sp until ep) {
                    // Example: with sectorId 1, rows 0..15 go to pages 0x10..0x1F, each with its
                    // input's bytes and its lock checkbox state.
                    iCode.updatePage(
                        getPage4Bytes(dumpInputs[row]), page, flagsInputs[row].isChecked
                    )
                    row += 1
                }
            }
            else -> throw IllegalArgumentException("Tagit2048 pageId id can be in range [0, $vPageMaxIndex], but provided pageId id is: $pageId")
        }
        // The code entered (the UID) is copied into the tag's code; this throws if it is not set.
        iCode.code.put(getKeyCode() ?: throw IllegalArgumentException("Required value was null."))
    }

    /**
     * Установка значений в блоки для выбранного сектора.
     *
     * @param pageId - номер сектора.
     */
    private fun setSectorValuesUI(pageId: Int) {
        // Reverse of the save loop: page sp + row fills that row's hex input and its lock
        // checkbox.
        when (pageId) {
            in 0..vPageMaxIndex -> {
                var row = 0
                val sp = pageId * 0x10
                val ep = (pageId + 1) * 0x10
                for (page in sp until ep) {
                    dumpInputs[row].setText(Hex.toHexString((iCode.pages[page] as ICodePage).page))
                    flagsInputs[row].isChecked = (iCode.pages[page] as ICodePage).isLocked
                    row += 1
                }
            }
            else -> throw IllegalArgumentException("Wrong sector: $pageId")
        }
    }

    override fun updateModel() {
        super.updateModel()
        // The model's key code is shown as hex in the key code field.
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfIcodeKeycodeField?.setText(Hex.toHexString(it))
        }

        // The dump is loaded only when the model carries one.
        _metaKeyModel.parameters.key?.let { if (it.dump != null) setDumpFromModel(_metaKeyModel.parameters.key as IIKeyModel?) }
        // Restores the saved sector; the spinner listener then saves the current rows and shows
        // that sector.
        _metaKeyModel.parameters.key?.pageOption?.let {
            val spinId = it.toInt()
            binding?.kfIcodeSectorSpinner?.setSelection(spinId)
        }
    }

    override fun getKeyDump(): ByteArray? {
        // Writes the visible rows and the key code into iCode first. If the key code is not set,
        // the IllegalArgumentException propagates to the caller here, unlike in the spinner
        // listener.
        savePageValuesUI(sectorId)
        return iCode.toByteArray()
    }

    /**
     * Задание dump данных ключа из объекта модели.
     *
     * @param keyModel - модель ключа.
     */
    private fun setDumpFromModel(keyModel: IIKeyModel?) {
        // A dump is accepted only if its length equals keyDefinition.dumpLength; any other length,
        // or no dump, falls back to a default ICode.
        val dump = if (keyModel?.dump?.size == keyDefinition.dumpLength) keyModel!!.dump else null
        iCode = dump?.let { ICode.createICodeFromDump(it) } ?: ICode.createDefaultICode(keyDefinition)
        if (dump != null) {
            // Stays on the current sector and reloads its rows directly, because selecting the
            // position already shown leaves the listener's early return with nothing to do.
            binding?.kfIcodeSectorSpinner?.setSelection(sectorId)
            setSectorValuesUI(sectorId)
        } else {
            binding?.kfIcodeSectorSpinner?.setSelection(0)
        }
    }

    override fun toKeysModel(): KeysModel {
        val model = super.toKeysModel()
        model.apply {
            // Saves the visible sector so that updateModel can reopen the key at the same sector.
            pageOption = sectorId
        }
        return model
    }

    override fun setEditable(editable: Boolean) {
        // Enables or disables only the hex dump inputs here, before the base class call.
        dumpInputs.forEach {
            it.isEnabled = editable
        }
        super.setEditable(editable)
    }
}
