/*
 * Edits a DS1994 key as a key code with an optional CRC check plus a dump of four 128-byte pages,
 * shown one page at a time as eight 16-byte hex rows. A spinner and two repeat buttons switch
 * pages. Before each switch, the visible rows are parsed into the pages cache, and the next page
 * is then loaded from the cache or from a zero page. getKeyDump and the model callbacks go through
 * that same cache, so any dump the UI produces is what was last saved from the rows.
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
import java.lang.System.arraycopy
import java.nio.ByteBuffer
import java.text.MessageFormat
import java.util.Arrays
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfDs1994Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class DS1994KeyFragment : FxFKeyFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that can run outside that window
     * reaches views through safe calls.
     */
    private var binding: KfDs1994Binding? = null

    private val pagePattern: String by lazy { getString(R.string.kf_ds1996_block_pattern) }
    /**
     * The eight row fields of the visible page; field i holds page bytes i*16 to i*16+15.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputsTil: Array<TextInputLayout>
    override val keyDefinition: Key = Key.DS1994

    /**
     * Font size shared by the code field and the dump rows; updateOptimal must run before value is
     * read.
     */
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData
    /**
     * Page currently shown, in 0..3; changed only by setSectorButtons, which also enables or
     * disables the page buttons.
     */
    private var pageId = 0

    // Edited page contents, keyed by page number
    private val pages = SparseArray<ByteArray>()

    /**
     * Saves the visible rows first, so unsaved edits on the current page are included. Each page i
     * then goes to offset i*128 (page 2 lands at 256). A page never visited or loaded is filled
     * from the zero page.
     */
    override fun getKeyDump(): ByteArray {
        savePageValuesUI(pageId)
        val out = ByteArray(Key.DS1994.dumpLength!!)
        for (i in 0..3) {
            if (pages[i] == null) {
                arraycopy(DS1994_DEFAULT_PAGE, 0, out, i * 128, 128)
            } else {
                arraycopy(pages[i], 0, out, i * 128, 128)
            }
        }
        return out
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)

        val b = KfDs1994Binding.inflate(inflater, container, false).also { binding = it }

        onCreateViewRoutine(
            b.kfDs1994KeycodeField,
            b.kfDs1994CommentField,
            b.root
        )

        // Init CRC switch
        b.kfDs1994CrcSwitch.isChecked = crc
        // Turning CRC on rewrites the text through rmDecor and puts the cursor back at its old
        // position; crc is stored in either case.
        b.kfDs1994CrcSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val position = b.kfDs1994KeycodeField.selectionStart
                if (b.kfDs1994KeycodeField.text != null) {
                    b.kfDs1994KeycodeField.setText(rmDecor(b.kfDs1994KeycodeField.text.toString()))
                    b.kfDs1994KeycodeField.setSelection(position)
                }
            }
            crc = isChecked
        }

        // Init CRC linked decorator for code field
        val dallasKeyFormatter = DallasKeyFormatter(
            Icons.COLOR_CRC_OK,
            Icons.COLOR_CRC_WRONG
        ) { b.kfDs1994CrcSwitch.isChecked }
        // The formatter reads the switch through a lambda each time, so decoration and colouring
        // follow the switch without being rebuilt.
        b.kfDs1994KeycodeField.setDecorator(dallasKeyFormatter)
        b.kfDs1994KeycodeField.setPostProcessor(dallasKeyFormatter)

        // Init Inputs
        b.kfDs1994KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        dumpInputs = arrayOf(
            b.kfDs1994Dump0000,
            b.kfDs1994Dump0010,
            b.kfDs1994Dump0020,
            b.kfDs1994Dump0030,
            b.kfDs1994Dump0040,
            b.kfDs1994Dump0050,
            b.kfDs1994Dump0060,
            b.kfDs1994Dump0070
        )

        // Without the activity hook, no field is registered with the hex keyboard and no font size
        // is applied.
        ikeyActivityHook?.also{ ha ->
            tSize.updateOptimal(ha)
            ha.hexKeyboard.registerInput(b.kfDs1994KeycodeField)
            b.kfDs1994KeycodeField.textSize = tSize.value.toFloat()
            ha.hexKeyboard.registerInputs(*dumpInputs)
            for (inp in dumpInputs) {
                inp.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                inp.textSize = tSize.value.toFloat()
            }
        }

        dumpInputsTil = arrayOf(
            b.kfDs1994Dump0000Til,
            b.kfDs1994Dump0010Til,
            b.kfDs1994Dump0020Til,
            b.kfDs1994Dump0030Til,
            b.kfDs1994Dump0040Til,
            b.kfDs1994Dump0050Til,
            b.kfDs1994Dump0060Til,
            b.kfDs1994Dump0070Til
        )

        // Spinner and hints are built only after both input arrays exist, because both read
        // dumpInputs and dumpInputsTil.
        setBlockHints()
        generateSpinner()

        // Init sector change buttons
        b.kfDs1994SectorEnd.setOnTouchListener(
            RepeatListener(
                400, 100
            ) { v: View? ->
                b.kfDs1994SectorSpinner.setSelection(pageId + 1)
            }
        )
        // Both buttons step the spinner by one page instead of changing pageId directly, so its
        // listener saves the current page first. Buttons at the ends are disabled by
        // setSectorButtons.
        b.kfDs1994SectorStart.setOnTouchListener(
            RepeatListener(
                400, 100
            ) { v: View? ->
                b.kfDs1994SectorSpinner.setSelection(pageId - 1)
            }
        )

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the keyboard registrations made in onCreateView before the binding is dropped.
        ikeyActivityHook?.also{
            binding?.kfDs1994KeycodeField?.also { t -> it.hexKeyboard.unregisterInput(t) }
            for (inp in dumpInputs) {
                it.hexKeyboard.unregisterInput(inp)
            }
        }

        binding = null
    }

    private fun setSectorButtons(position: Int) {
        pageId = position
        binding?.apply {
            kfDs1994SectorStart.isEnabled = position > 0
            kfDs1994SectorEnd.isEnabled = position < 3
        }
    }

    private fun getDumpLineHint(line: Int): String {
        return Hex.toHexString(
            Arrays.copyOfRange(
                ByteBuffer.allocate(4).putInt(
                    line * 16
                ).array(), 2, 4
            )
        )
    }

    private fun setBlockHints() {
        var i = pageId * 8
        for (inp in dumpInputs) {
            inp.hint = getDumpLineHint(i)
            ++i
        }
        i = pageId * 8
        for (til in dumpInputsTil) {
            til.hint = getDumpLineHint(i)
            ++i
        }
    }

    /**
     * Each of the four labels combines the page index with the offset of the page's first row.
     */
    private fun generateSpinner() {
        val l: MutableList<PageSpinnerItem> = ArrayList()
        for (i in 0..3) {
            val value = MessageFormat.format(pagePattern, i, getDumpLineHint(i * 8))
            l.add(PageSpinnerItem(value, i))
        }
        binding?.kfDs1994SectorSpinner?.also {
            it.adapter = ArrayAdapter<PageSpinnerItem>(
                requireContext(),
                android.R.layout.simple_spinner_item,
                l
            )
        }
        binding?.kfDs1994SectorSpinner?.also {
            it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    val newPage = (parent.getItemAtPosition(position) as PageSpinnerItem).page
                    // Reselecting the shown page, including the spinner's initial selection of
                    // page 0, must not reload the rows, or unsaved edits would be overwritten.
                    if (pageId == newPage) {
                        // Nothing to do
                        return
                    }
                    // The old pageId is saved before setSectorButtons replaces it; reversing the
                    // order would store the rows under the new page.
                    savePageValuesUI(pageId)
                    setSectorButtons(newPage)
                    setBlockHints()
                    // Set selected pageId
                    if (null == pages[pageId]) {
                        setPageValuesUI(DS1994_DEFAULT_PAGE)
                    } else {
                        setPageValuesUI(pages[pageId])
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        // Syncs pageId and the button states with whatever the spinner already shows, defaulting
        // to page 0.
        setSectorButtons(binding?.kfDs1994SectorSpinner?.selectedItemPosition?:0)
    }

    /**
     * Fails with IllegalArgumentException for anything but 128 bytes. The cursor goes back to the
     * start of each row after the text is set.
     */
    private fun setPageValuesUI(page: ByteArray) {
        require(page.size == 128) { "Bad pageId byte array for ds1994: expected 128b, but found: " + page.size }
        for (i in 0..7) {
            dumpInputs[i].setText(Hex.toHexString(page.copyOfRange(i * 16, (i + 1) * 16)))
            dumpInputs[i].setSelection(0)
        }
    }

    /**
     * Parses each row into 16 bytes and replaces the cache entry with a new array, so earlier
     * arrays taken from the cache are not changed.
     */
    private fun savePageValuesUI(pageId: Int) {
        require(!(this.pageId < 0 || this.pageId > 3)) { "ds1994 pageId id can be in range [0, 3], but provided ds1994 pageId id is: $pageId" }
        val page = ByteArray(128)
        for (i in 0..7) {
            arraycopy(getPage16Bytes(dumpInputs[i]), 0, page, i * 16, 16)
        }
        pages.put(pageId, page)
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        var dump: ByteArray? = null
        // A dump is used only if its length equals the DS1994 dump length; otherwise the rows show
        // the zero page and the cache is left as it was.
        if (model != null && model.dump != null && model.dump!!.size == Key.DS1994.dumpLength!!) {
            dump = model.dump
        }
        if (dump != null) {
            for (i in 0..3) {
                pages.put(i, dump.copyOfRange(i * 128, i * 128 + 128))
            }
            val sp = binding?.kfDs1994SectorSpinner
            if (null != sp) {
                // Selecting the already shown page makes the listener return early, so the visible
                // rows are reloaded explicitly below.
                sp.setSelection(pageId)
            }
            setPageValuesUI(pages[pageId])
            return
        }
        setPageValuesUI(DS1994_DEFAULT_PAGE)
    }

    override fun toKeysModel(): KeysModel {
        val km = super.toKeysModel()
        // Stores the shown page so that updateModel can reopen it.
        km.pageOption = pageId
        return km
    }

    override fun updateModel() {
        super.updateModel()
        _metaKeyModel.parameters.key?.also {
            it.code?.also { c -> binding?.kfDs1994KeycodeField?.setText(Hex.toHexString(c)) }
            // The dump is loaded before the page is selected, so the listener that the page change
            // fires finds the model's pages in the cache.
            setDumpFromModel(it as IIKeyModel?)
            it.pageOption?.also {
                val opt = it.toInt()
                val sp = binding?.kfDs1994SectorSpinner
                if (null != sp) {
                    sp.setSelection(opt)
                }
            }
        }
    }

    /**
     * Locks the CRC switch and every dump row together with whatever the base class disables.
     */
    override fun setEditable(editable: Boolean) {
        binding?.kfDs1994CrcSwitch?.isEnabled = editable
        for (inp in dumpInputs) {
            inp.isEnabled = editable
        }
        super.setEditable(editable)
    }

    companion object {
        /**
         * 128 zero bytes used for pages with no cache entry; the shown code only reads from this
         * array.
         */
        private val DS1994_DEFAULT_PAGE = ByteArray(128)
    }
}
