/*
 * Edits a DS1995 key: a keycode field with a CRC switch, and a dump shown one 128-byte page at a
 * time as eight 16-byte hex lines. Pages are cached in a sparse array, and any page not yet cached
 * reads as zeros. Switching pages through the spinner first saves the visible page under the old
 * index, then shows the new one. getKeyDump and setDumpFromModel turn this cache into a flat dump
 * and back, with page k at byte offset 128 * k. Views exist only between onCreateView and
 * onDestroyView.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.google.android.material.textfield.TextInputLayout
import java.nio.ByteBuffer
import java.text.MessageFormat
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfDs1995Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

/**
 * DS1995
 */
class DS1995KeyFragment: FxFKeyFragment() {

    /**
     * Holds the inflated views from onCreateView until onDestroyView, where it is set back to
     * null; the nullable accesses below rely on that.
     */
    private var binding: KfDs1995Binding? = null

    /* Lazy init */
    private val pagePattern: String by lazy { resources.getString(R.string.kf_ds1996_block_pattern) }

    override val keyDefinition: Key = Key.DS1995
    /**
     * Cache of edited pages keyed by page index 0..15, each 128 bytes; an absent key means the
     * page is shown and dumped as DS1995_DEFAULT_PAGE.
     */
    private val pages: SparseArray<ByteArray> = SparseArray()

    /**
     * Index of the page currently shown in dumpInputs; only setSectorButtons writes it, and
     * savePageValuesUI must run before that write on a page change.
     */
    private var pageId: Int = 0

    /**
     * Eight line editors in offset order, so index u holds bytes 16 * u to 16 * u + 15 of the
     * current page.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputsTil: Array<TextInputLayout>

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to come first because tSize is read further down in this method.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfDs1995Binding.inflate(inflater, container, false)
        onCreateViewRoutine(
            binding!!.kfDs1995KeycodeField,
            binding!!.kfDs1995CommentField,
            binding!!.root
        )

        binding!!.kfDs1995CrcSwitch.isChecked = crc
        // When the switch is turned on, the current text goes through rmDecor again and the cursor
        // is put back where it was; crc is then updated in both cases.
        binding!!.kfDs1995CrcSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val cursor = binding!!.kfDs1995KeycodeField.selectionStart
                binding!!.kfDs1995KeycodeField.text?.let {
                    binding!!.kfDs1995KeycodeField.setText(rmDecor(it.toString()))
                    binding!!.kfDs1995KeycodeField.setSelection(cursor)
                }
            }
            crc = isChecked
        }
        // The lambda reads the switch each time it is called, so the formatter follows later
        // toggles without being rebuilt.
        val formatter = DallasKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG) { binding!!.kfDs1995CrcSwitch.isChecked }
        binding!!.kfDs1995KeycodeField.setDecorator(formatter)
        binding!!.kfDs1995KeycodeField.setPostProcessor(formatter)
        binding!!.kfDs1995KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        dumpInputs = arrayOf(
            binding!!.kfDs1995Dump0000,
            binding!!.kfDs1995Dump0010,
            binding!!.kfDs1995Dump0020,
            binding!!.kfDs1995Dump0030,
            binding!!.kfDs1995Dump0040,
            binding!!.kfDs1995Dump0050,
            binding!!.kfDs1995Dump0060,
            binding!!.kfDs1995Dump0070)

        // The hex keyboard and text sizes are set up only when the activity hook is present;
        // otherwise the inputs keep their default setup.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            /* Get the activity's hex keyboard */
            val hexKeyboard = it.hexKeyboard

            /* Register inputs for it */
            hexKeyboard.registerInput(binding!!.kfDs1995KeycodeField)
            binding!!.kfDs1995KeycodeField.textSize = tSize.value.toFloat()

            hexKeyboard.registerInputs(*dumpInputs)
            for (i in dumpInputs) {
                i.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                i.textSize = tSize.value.toFloat()
            }
        }

        dumpInputsTil = arrayOf(
            binding!!.kfDs1995Dump0000Til,
            binding!!.kfDs1995Dump0010Til,
            binding!!.kfDs1995Dump0020Til,
            binding!!.kfDs1995Dump0030Til,
            binding!!.kfDs1995Dump0040Til,
            binding!!.kfDs1995Dump0050Til,
            binding!!.kfDs1995Dump0060Til,
            binding!!.kfDs1995Dump0070Til
        )
        setBlockHints()

        generateSpinner()
        // These buttons only request a new spinner position; the page swap itself happens in the
        // spinner's onItemSelected.
        binding!!.kfDs1995SectorEnd.setOnTouchListener(
            RepeatListener(400, 100) {
                binding!!.kfDs1995SectorSpinner.setSelection(pageId + 1)
            }
        )
        binding!!.kfDs1995SectorStart.setOnTouchListener(
            RepeatListener(400, 100) {
                binding!!.kfDs1995SectorSpinner.setSelection(pageId - 1)
            }
        )

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            binding?.kfDs1995KeycodeField?.let { k -> it.hexKeyboard.unregisterInput(k) }
            // Each field registered in onCreateView is unregistered here before the binding is
            // dropped.
            for (i in dumpInputs) it.hexKeyboard.unregisterInput(i)
        }
        binding = null
    }

    /**
     * Stores the page index and enables "previous" only above page 0 and "next" only below page
     * 15.
     */
    private fun setSectorButtons(pId: Int) {
        pageId = pId
        binding?.kfDs1995SectorStart?.isEnabled = pageId > 0
        binding?.kfDs1995SectorEnd?.isEnabled = pageId < 15
    }

    /**
     * Builds the 16-bit big-endian offset of line i as hex from the last two bytes of a four-byte
     * int; for example, i = 9 gives 144 = 0x0090 and i = 127 gives 0x07F0.
     */
    private fun getDumpLineHint(i: Int) =
        Hex.toHexString(
            ByteBuffer.allocate(4).putInt(16 * i).array().copyOfRange(2, 4)
        )

    private fun setBlockHints() {
        var i = pageId * 8
        for (di in dumpInputs) di.hint = getDumpLineHint(i++)
        i = pageId * 8
        for (di in dumpInputsTil) di.hint = getDumpLineHint(i++)
    }

    private fun generateSpinner() {
        val items: MutableList<PageSpinnerItem> = ArrayList()
        // One entry per page 0..15, each labelled with the page number and its starting offset,
        // 128 * i.
        for (i in 0..15) {
            items.add(
                PageSpinnerItem(
                    MessageFormat.format(pagePattern, i, getDumpLineHint(8 * i)),
                    i))
        }
        binding?.kfDs1995SectorSpinner?.apply {
            val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
            this.adapter = adapter
        }
        binding?.kfDs1995SectorSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                /* Only run re-write on change but not on init */
                val pageId = (parent.getItemAtPosition(position) as PageSpinnerItem).page
                // Returns early when the page is unchanged, which covers the first selection event
                // at page 0.
                if (this@DS1995KeyFragment.pageId == pageId) return
                // Saves under the old pageId before setSectorButtons replaces it; in the other
                // order, the visible edits would be stored under the new page.
                savePageValuesUI(this@DS1995KeyFragment.pageId)
                setSectorButtons(pageId)
                setBlockHints()
                if (pages.get(this@DS1995KeyFragment.pageId) != null) setPageValuesUI(pages.get(this@DS1995KeyFragment.pageId))
                else setPageValuesUI(DS1995_DEFAULT_PAGE)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding?.kfDs1995SectorSpinner?.let {
            val index = it.selectedItemPosition
            setSectorButtons(index)
        }
    }

    /**
     * Set block value from model to UI element
     *
     * @param pageValues values
     */
    private fun setPageValuesUI(pageValues: ByteArray) {
        if (pageValues.size != 128) //bad dump
            throw IllegalArgumentException("Bad pageId byte array for ds1995: expected 128b, but found: ${pageValues.size}")
        for (i in 0..7) {
            dumpInputs[i].setText(
                Hex.toHexString(pageValues.copyOfRange(16 * i, 16 * (i + 1))))
            dumpInputs[i].setSelection(0)
        }
    }

    /**
     * Save block of values from ui element to model
     *
     * @param i page id
     */
    private fun savePageValuesUI(i: Int) {
        if (pageId < 0 || pageId > 15) throw IllegalArgumentException(
            "ds1995 pageId id can be in range [0, 15], but provided ds1995 pageId id is: $i")
        // A fresh 128-byte array is built from the eight lines and replaces any earlier entry for
        // that page.
        val page = ByteArray(128)
        for (u in 0..7) System.arraycopy(getPage16Bytes(dumpInputs[u]),
            0,
            page,
            u * 16,
            16)
        pages.put(i, page)
    }

    override fun getKeyDump(): ByteArray {
        // Saves the visible page first so that unsaved edits on it are included in the result.
        savePageValuesUI(pageId)
        val dump = ByteArray(Key.DS1995.dumpLength!!)
        for (it in 0..15) {
            // Page k goes to offset 128 * k, so page 3 starts at byte 384; pages never visited are
            // filled with zeros.
            if (pages.get(it) == null) System.arraycopy(DS1995_DEFAULT_PAGE,
                0,
                dump,
                128 * it,
                128)
            else System.arraycopy(pages.get(it), 0, dump, 128 * it, 128)
        }
        return dump
    }

    private fun setDumpFromModel(keyModel: IIKeyModel?) {
        // The dump is used only if its length equals the DS1995 dump length; otherwise the cache
        // is left as it is and a zero page is shown.
        val dump = keyModel?.dump?.takeIf { it.size == Key.DS1995.dumpLength!! }
        if (dump != null) {
            for (i in 0..15) {
                pages.put(i, dump.copyOfRange(i * 128, i * 128 + 128))
            }
            binding?.kfDs1995SectorSpinner?.setSelection(pageId)
            setPageValuesUI(pages.get(pageId))
        } else setPageValuesUI(DS1995_DEFAULT_PAGE)
    }

    override fun toKeysModel(): KeysModel {
        val model = super.toKeysModel()
        // Records the visible page so that updateModel can select it again.
        model.pageOption = pageId
        return model
    }

    override fun updateModel() {
        super.updateModel()
        _metaKeyModel.parameters.key?.let { key ->
            key.code?.let {
                binding?.kfDs1995KeycodeField?.setText(Hex.toHexString(it))
            }
            // The cache is filled before the spinner selection below, so the onItemSelected
            // handler that fires then can load the chosen page from it.
            setDumpFromModel(key)
            key.pageOption?.let {
                binding?.kfDs1995SectorSpinner?.setSelection(it.toInt())
            }
        }
    }

    /**
     * Toggles the CRC switch and the dump lines here, and leaves the remaining fields to the
     * superclass.
     */
    override fun setEditable(isEditable: Boolean) {
        binding?.kfDs1995CrcSwitch?.isEnabled = isEditable
        dumpInputs.forEach { it.isEnabled = isEditable }
        super.setEditable(isEditable)
    }

    companion object {
        /**
         * A single shared zero page; it is only read, either as text for setPageValuesUI or as the
         * source for arraycopy.
         */
        private val DS1995_DEFAULT_PAGE = ByteArray(128)
    }
}
