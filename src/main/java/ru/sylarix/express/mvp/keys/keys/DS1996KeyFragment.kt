/*
 * Edits an 8192-byte key dump as 64 pages of 128 bytes, showing one page at a time in eight
 * 16-byte hex fields. A spinner and two repeating buttons pick the page. On each change, the
 * visible fields are read back into a sparse page cache before the new page is drawn, so edits
 * survive paging. Pages never cached count as all-zero blocks when getKeyDump assembles the full
 * dump. Loading from a model fills every page at once, and the dump fields are registered with the
 * activity's hex keyboard on view creation and unregistered on destroy.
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
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import java.nio.ByteBuffer
import java.text.MessageFormat
import java.util.Arrays
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfDs1996Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class DS1996KeyFragment : FxFKeyFragment() {

    override val keyDefinition: Key = Key.DS1996

    @Inject
    lateinit var tSize : OptimalFontForDumpStringLiveData

    private var binding: KfDs1996Binding? = null
    /**
     * Field n shows bytes n*16 through n*16+15 of the page currently on screen.
     */
    private lateinit var dumpInputs : Array<FixedHexInputEditText>
    private lateinit var dumpInputsTil: Array<TextInputLayout>
    /**
     * Keyed by page index 0..63, each value 128 bytes; a missing entry means the page still holds
     * the default zeros.
     */
    private val pages : SparseArray<ByteArray> = SparseArray()
    /**
     * Index of the page on screen; changed only through setSectorButtons.
     */
    private var pageId: Int = 0

    private val pagePattern by lazy { getString(R.string.kf_ds1996_block_pattern) }

    companion object {
        /**
         * Shared all-zero page; it is only read here, both for display and when copied into the
         * assembled dump.
         */
        private val DS1996_DEFAULT_PAGE = ByteArray(128)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfDs1996Binding.inflate(inflater, container, false)

        super.onCreateViewRoutine(binding!!.kfDs1996KeycodeField, binding!!.kfDs1996CommentField, binding!!.root)

        binding!!.kfDs1996CrcSwitch.isChecked = crc
        binding!!.kfDs1996CrcSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The cursor position is taken before setText so it can be put back after the
                // decoration is stripped.
                val selectionIdx = binding!!.kfDs1996KeycodeField.selectionStart
                if (binding!!.kfDs1996KeycodeField.text != null) {
                    binding!!.kfDs1996KeycodeField.setText(rmDecor(binding!!.kfDs1996KeycodeField.text.toString()))
                    binding!!.kfDs1996KeycodeField.setSelection(selectionIdx)
                }
            }
            crc = isChecked
        }

        // The lambda reads the switch on every call, so toggling CRC changes formatting without
        // building a new formatter.
        val df = DallasKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG, { binding!!.kfDs1996CrcSwitch.isChecked })
        binding!!.kfDs1996KeycodeField.setDecorator(df)
        binding!!.kfDs1996KeycodeField.setPostProcessor(df)

        binding!!.kfDs1996KeycodeField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)

        dumpInputs = arrayOf(
            binding!!.kfDs1996Dump0000, binding!!.kfDs1996Dump0010, binding!!.kfDs1996Dump0020, binding!!.kfDs1996Dump0030,
            binding!!.kfDs1996Dump0040, binding!!.kfDs1996Dump0050, binding!!.kfDs1996Dump0060, binding!!.kfDs1996Dump0070)

        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding!!.kfDs1996KeycodeField)
            it.hexKeyboard.registerInputs(*dumpInputs)
            // Relies on updateOptimal having given tSize a value; the non-null assertion throws
            // otherwise.
            binding!!.kfDs1996KeycodeField.textSize = tSize.value!!.toFloat()
            dumpInputs.forEach { view -> view.textSize = tSize.value!!.toFloat() }
        }

        dumpInputs.forEach { view -> view.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS }
        dumpInputsTil = arrayOf(
            binding!!.kfDs1996Dump0000Til,
            binding!!.kfDs1996Dump0010Til,
            binding!!.kfDs1996Dump0020Til,
            binding!!.kfDs1996Dump0030Til,
            binding!!.kfDs1996Dump0040Til,
            binding!!.kfDs1996Dump0050Til,
            binding!!.kfDs1996Dump0060Til,
            binding!!.kfDs1996Dump0070Til
        )

        setBlockHints()
        generateSpinner()

        // The buttons only move the spinner; saving and loading pages happens in the spinner's
        // selection listener.
        binding!!.kfDs1996SectorEnd.setOnTouchListener(RepeatListener(400, 100, { binding!!.kfDs1996SectorSpinner.setSelection(pageId + 1) }))
        binding!!.kfDs1996SectorStart.setOnTouchListener(RepeatListener(400, 100, { binding!!.kfDs1996SectorSpinner.setSelection(pageId - 1) }))

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        val hook = ExpressExtensions.getIkeyActivityHook(this)
        if (hook != null) {
            binding?.kfDs1996KeycodeField?.let { hook.hexKeyboard.unregisterInput(it) }
            dumpInputs.forEach { hook.hexKeyboard.unregisterInput(it) }
        }

        binding = null
    }

    private fun setSectorButtons(page: Int) {
        pageId = page
        // Back is disabled on page 0 and forward on page 63, so the buttons never ask for a
        // position outside the 64 spinner items.
        binding?.kfDs1996SectorStart?.isEnabled = page > 0
        binding?.kfDs1996SectorEnd?.isEnabled = page < 63
    }

    // Two-byte hex address of the given 16-byte dump line
    private fun getDumpLineHint(line: Int): String {
        return Hex.toHexString(Arrays.copyOfRange(ByteBuffer.allocate(4).putInt(line * 16).array(), 2, 4))
    }

    private fun setBlockHints() {
        var idx = pageId * 8
        for (i in dumpInputs) {
            i.hint = getDumpLineHint(idx)
            idx++
        }
        idx = pageId * 8
        for (i in dumpInputsTil) {
            i.hint = getDumpLineHint(idx)
            idx++
        }
    }

    private fun generateSpinner() {
        val items: MutableList<PageSpinnerItem> = ArrayList()
        for (i in 0..63) {
            items.add(PageSpinnerItem(MessageFormat.format(pagePattern, i, getDumpLineHint(i * 8)), i))
        }

        binding?.kfDs1996SectorSpinner?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)


        binding?.kfDs1996SectorSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val item: PageSpinnerItem = parent.getItemAtPosition(position) as PageSpinnerItem
                val page = item.page
                // Returning here avoids re-saving and redrawing when the spinner reports the page
                // already shown, such as the initial position 0.
                if (pageId == page) return

                val oldId = pageId
                // This must run before setSectorButtons changes pageId, while the fields still
                // hold the old page's bytes.
                savePageValuesUI(oldId)

                setSectorButtons(page)
                setBlockHints()

                // An uncached page is shown as zeros but is not added to the cache until the user
                // leaves it.
                if (pages[pageId] != null) {
                    setPageValuesUI(pages[pageId])
                } else {
                    setPageValuesUI(DS1996_DEFAULT_PAGE)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Brings the button states in line with the spinner's starting position.
        binding?.kfDs1996SectorSpinner?.selectedItemPosition?.let { setSectorButtons(it) }
    }

    private fun setPageValuesUI(bytes: ByteArray) {
        // Every page must be exactly 128 bytes, because the eight fields are sliced at fixed
        // 16-byte offsets.
        if (bytes.size != 128) {
            throw IllegalArgumentException("Bad pageId byte array for DS1996: expected 128b, but found: ${bytes.size}")
        }
        for (idx in 0..7) {
            dumpInputs[idx].setText(Hex.toHexString(bytes.copyOfRange(idx * 16, (idx + 1) * 16)))
            dumpInputs[idx].setSelection(0) }
    }

    private fun savePageValuesUI(pageId: Int) {
        if (this.pageId < 0 || this.pageId > 63) {
            throw IllegalArgumentException("DS1996 pageId id can be in range [0, 63], but provided DS1996 pageId id is: $pageId")
        }
        val temp = ByteArray(128)
        for (idx in 0..7) {
            // Line idx of the page fills bytes idx*16..idx*16+15 of the 128-byte buffer.
            System.arraycopy(getPage16Bytes(dumpInputs[idx]), 0, temp, idx * 16, 16)
        }
        // This replaces any earlier bytes for the page, so the cache always holds what was last on
        // screen.
        pages.put(pageId, temp)
    }

    override fun getKeyDump(): ByteArray {
        // The visible page is saved first, so edits not yet paged away are part of the dump.
        savePageValuesUI(pageId)
        val temp = ByteArray(8192)
        for (idx in 0..63) {
            // Page idx occupies bytes idx*128 through idx*128+127; for example, page 2 covers
            // 256..383.
            if (pages[idx] == null) System.arraycopy(DS1996_DEFAULT_PAGE, 0, temp, idx * 128, 128)
            else System.arraycopy(pages[idx], 0, temp, idx * 128, 128)
        }
        return temp
    }

    private fun setDumpFromModel(model: IIKeyModel?) {
        // A dump of any size other than 8192 is ignored; the fields are reset to zeros and the
        // cache is left as it was.
        val dump = model?.dump?.takeIf { it.size == 8192 }

        if (dump != null) {
            for (i in 0..63) {
                // Every page is cached here, so later page changes show loaded bytes instead of
                // defaults.
                pages.put(i, dump.copyOfRange(i * 128, (i * 128) + 128))
            }
            binding?.kfDs1996SectorSpinner?.setSelection(pageId)
            setPageValuesUI(pages[pageId])
        } else {
            setPageValuesUI(DS1996_DEFAULT_PAGE)
        }
    }

    override fun toKeysModel(): KeysModel {
        val keysModel = super.toKeysModel()
        // @IMPORTANT ensure pageId saved
        keysModel.pageOption = pageId
        return keysModel
    }

    override fun updateModel() {
        super.updateModel()

        _metaKeyModel.parameters.key?.let {

            val keycode = it.code
            if (keycode != null) {
                binding?.kfDs1996KeycodeField?.setText(Hex.toHexString(keycode))
            }

            setDumpFromModel(it)

            // Selecting the stored page fires the listener. It saves the page just drawn back to
            // the cache and then shows the stored page from the freshly filled cache.
            it.pageOption?.toInt()?.let {
                binding?.kfDs1996SectorSpinner?.setSelection(it)
            }
        }
    }

    override fun setEditable(isEditable: Boolean) {
        binding?.kfDs1996CrcSwitch?.isEnabled = isEditable
        // Only the CRC switch and the dump fields are toggled here before the base call.
        for (i: EditText in dumpInputs) {
            i.isEnabled = isEditable
        }
        super.setEditable(isEditable)
    }
}
