/*
 * Edits a DS1993 key: a key code field with CRC colouring plus a dump shown one 128-byte page at a
 * time, as eight hex lines of 16 bytes. Pages the user has visited or loaded are cached in pages,
 * keyed by page index, while pageId marks the page currently in the inputs. Switching pages
 * through the spinner first saves the visible lines into the cache, then loads the target page, or
 * zeros if it is uncached. getKeyDump and the model loaders turn that cache to and from one flat
 * dump of four consecutive pages.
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
import java.util.Arrays
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfDs1993Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class DS1993KeyFragment : FxFKeyFragment() {

    @field:Inject
    lateinit var tSize : OptimalFontForDumpStringLiveData

    //override compile time value to pass it into parent
    override val keyDefinition = Key.DS1993

    private val pagePattern : String by lazy { getString(R.string.kf_ds1996_block_pattern) }

    /**
     * Cache of 128-byte pages by index 0..3; an index with no entry is read as the zero page.
     */
    private val pages = SparseArray<ByteArray>()

    private var binding: KfDs1993Binding? = null

    /**
     * Index of the page currently held in dumpInputs; it changes only in setSectorButtons.
     */
    private var pageId = 0
    //all dump input lines
    private lateinit var dumpInputs: Array<FixedHexInputEditText>
    private lateinit var dumpInputsTil: Array<TextInputLayout>

    /**
     * Fragment's onCreateView callback function. Will each time called during back navigation between app's view as fragment ui layer will be destroyed passively
     */
    override fun onCreateView(inflater: LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?): View {
        // Injection has to run first because tSize is read further down in this method.
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfDs1993Binding.inflate(inflater, container, false)

        //invoke parent's callback routine
        onCreateViewRoutine(binding!!.kfDs1993KeycodeField, binding!!.kfDs1993CommentField, binding!!.root)

        binding!!.kfDs1993CrcSwitch.isChecked = crc
        // When CRC is switched on, the field text is passed through rmDecor and the caret is put
        // back where it was.
        binding!!.kfDs1993CrcSwitch.setOnCheckedChangeListener{ _, isChecked ->
            if(isChecked) {
                val sel =  binding!!.kfDs1993KeycodeField.selectionStart
                if (binding!!.kfDs1993KeycodeField.text != null) {
                    binding!!.kfDs1993KeycodeField.setText(rmDecor("${binding!!.kfDs1993KeycodeField.text}"))
                    binding!!.kfDs1993KeycodeField.setSelection(sel)
                }
            }
            crc = isChecked
        }

        // The lambda reads the switch each time it is called, so the decorator and post-processor
        // follow the CRC toggle without being reattached.
        val decor = DallasKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_WRONG) {
            binding!!.kfDs1993CrcSwitch.isChecked
        }

        //set decorator for crc8
        binding!!.kfDs1993KeycodeField.setDecorator (
            decor
        )
        binding!!.kfDs1993KeycodeField.setPostProcessor(
            decor
        )

        //input comes from the hex keyboard, so disable suggestions
        binding!!.kfDs1993KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        //collect all dump inputs
        dumpInputs = arrayOf(
            binding!!.kfDs1993Dump0000,
            binding!!.kfDs1993Dump0010,
            binding!!.kfDs1993Dump0020,
            binding!!.kfDs1993Dump0030,
            binding!!.kfDs1993Dump0040,
            binding!!.kfDs1993Dump0050,
            binding!!.kfDs1993Dump0060,
            binding!!.kfDs1993Dump0070
        )

        //get main activity to access hex keyboard
        getIkeyActivityHook()?.let { ea ->

            tSize.updateOptimal(ea)

            // The key code field and all eight dump lines take input from the activity's hex
            // keyboard; onDestroyView unregisters the same views.
            ea.hexKeyboard.registerInput(binding!!.kfDs1993KeycodeField)
            binding!!.kfDs1993KeycodeField.textSize = tSize.value.toFloat()
            ea.hexKeyboard.registerInputs(*dumpInputs)

            dumpInputs.forEach {
                it.textSize = tSize.value.toFloat()
                it.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }

        }

        dumpInputsTil =  arrayOf(
            binding!!.kfDs1993Dump0000Til,
            binding!!.kfDs1993Dump0010Til,
            binding!!.kfDs1993Dump0020Til,
            binding!!.kfDs1993Dump0030Til,
            binding!!.kfDs1993Dump0040Til,
            binding!!.kfDs1993Dump0050Til,
            binding!!.kfDs1993Dump0060Til,
            binding!!.kfDs1993Dump0070Til
        )
        // Runs after both input arrays are assigned, because it writes hints into both of them.
        setBlockHints()

        generateSpinner()

        //long press event processing for sector buttons
        binding!!.kfDs1993SectorEnd.setOnTouchListener(RepeatListener(400, 100) { _ ->
            binding!!.kfDs1993SectorSpinner.setSelection(pageId + 1)
        })

        // Held buttons repeat after 400 ms, then every 100 ms, and step the spinner; the spinner
        // listener does the page switch, and setSectorButtons disables each button at its edge.
        binding!!.kfDs1993SectorStart.setOnTouchListener(RepeatListener(400, 100) { _ ->
            binding!!.kfDs1993SectorSpinner.setSelection(pageId - 1)
        })

        return binding!!.root
    }

    /*
     *-----------------|House Cleaning For Destruction|------------------
     */
    /**
     * life-cycle
     * performing clear up view and properly dereference listener to prevent memory leak
     */
    override fun onDestroyView() {
       super.onDestroyView()
        // Views from the old binding are unregistered from the keyboard before the binding is
        // dropped, so the keyboard keeps no views from a destroyed layout.
        getIkeyActivityHook()?.hexKeyboard?.let { hk ->
            binding?.kfDs1993KeycodeField?.let {
                hk.unregisterInput(it)
            }

            dumpInputs.forEach {
                hk.unregisterInput(it)
            }
        }

        binding = null
    }

    /*
     *-----------------|Navigation Helpers|------------------
     */

    /**
     * setting visual indication for sector control buttons
     */
    private fun setSectorButtons(page : Int) {
        pageId = page
        // Pages run 0..3, so start is disabled on page 0 and end on page 3.
        binding?.kfDs1993SectorStart?.isEnabled = page > 0
        binding?.kfDs1993SectorEnd?.isEnabled = page < 3
    }

    /**
     * convert line index into 2-byte hex offset prefix
     */
    private fun getDumpLineHint(line: Int) : String {
        return Hex.toHexString(Arrays.copyOfRange(ByteBuffer.allocate(4).putInt(line * 0x10).array(), 2, 4))
    }

    /**
     * Set block input lines hints according to page id and options
     */
    private fun setBlockHints() {
        var bco = pageId * 8
        dumpInputs.forEach { it.hint = getDumpLineHint(bco); bco += 1 }
        bco = pageId * 8
        dumpInputsTil.forEach { it.hint = getDumpLineHint(bco); bco += 1  }
    }

    /**
     * Generate page selector spinner items
     */
    private fun generateSpinner() {
        val list = mutableListOf<PageSpinnerItem>()
        for (i in 0 until 4) {
            list.add(
                PageSpinnerItem(
                    MessageFormat.format(pagePattern, i, getDumpLineHint(i * 8)),
                    i
                )
            )
        }

        binding?.kfDs1993SectorSpinner?.adapter = ArrayAdapter<PageSpinnerItem>(requireContext(), android.R.layout.simple_spinner_item, list)
        binding?.kfDs1993SectorSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val page = (parent.getItemAtPosition(position) as PageSpinnerItem).page
                if(pageId == page)  return
                // This save must come before setSectorButtons, which overwrites pageId; after it,
                // the old lines would be stored under the new page. Picking the page already shown
                // returns early and leaves the cache untouched.
                savePageValuesUI(pageId)

                setSectorButtons(page)
                setBlockHints()

                //pageId already points at the newly selected page here

                if(pages[pageId] != null) {
                    setPageValuesUI(pages[pageId])
                } else {
                    setPageValuesUI(DS1993_DEFAULT_PAGE)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Syncs pageId and button states with the spinner's initial position.
        binding?.kfDs1993SectorSpinner?.let {setSectorButtons(it.selectedItemPosition) }
    }

    /**
     * Fill UI by page bytes
     */
    private fun setPageValuesUI(bytes: ByteArray) {
        // Line i shows bytes i*16 up to (i+1)*16 of the page, with the caret moved to the start.
        require(bytes.size == 128) { "Bad pageId byte array for ds1993: expected 128b, but found: ${bytes.size}" }
        for (i in 0 until 8) {
            dumpInputs[i].setText(Hex.toHexString(Arrays.copyOfRange(bytes, i * 16, (i + 1) * 16)))
            dumpInputs[i].setSelection(0)
        }
    }

    /**
     * Put hex keyboard values properly into byte array cache
     */
    private fun savePageValuesUI(pageId: Int) {
        require(this.pageId >= 0 && this.pageId <= 3) { "ds1993 pageId id can be in range [0, 3], but provided ds1993 pageId id is: $pageId" }

        val pb = ByteArray(128)
        for (i in 0 until 8) {
            // Each line is read back as 16 bytes through getPage16Bytes and placed at offset i*16
            // of the page buffer.
            System.arraycopy(getPage16Bytes(dumpInputs[i]), 0, pb, i * 16, 16)
        }

        pages.put(pageId, pb)
    }

    /**
     * Unpacking pageId cache into byte dump
     */
    override fun getKeyDump(): ByteArray? {
        // The visible page is saved first, so unsaved edits on screen end up in the dump.
        savePageValuesUI(pageId)
        val bl = Key.DS1993.dumpLength!!.toInt()
        val dump = ByteArray(bl)
        // Page i fills dump bytes i*128 to i*128+127, and uncached pages become zeros.
        for (i in 0 until 4) {
            if(pages[i] == null) {
                System.arraycopy(DS1993_DEFAULT_PAGE, 0, dump, i * 128, 128)
            } else {
                System.arraycopy(pages[i], 0, dump, i * 128, 128)
            }

        }
        return dump
    }

    /**
     * Pack dump byte array into page offsets
     */
    private fun setDumpFromModel(model: IIKeyModel?) {
        // A dump is used only when its size equals the DS1993 dump length; otherwise the cache is
        // left as it is and the inputs show zeros.
        val bi = if(model != null && model.dump != null && model.dump?.size == Key.DS1993.dumpLength!!.toInt()) {
            model.dump
        } else null

        if(bi != null) {
            for (i in 0 until 4) {
                pages.put(i, Arrays.copyOfRange(bi, i * 128, (i + 1) * 128))
            }
            // All four cached pages are replaced from the model, and the page at pageId is shown
            // at once.
            binding?.kfDs1993SectorSpinner?.setSelection(pageId)
            setPageValuesUI(pages[pageId])
        } else {
            setPageValuesUI(DS1993_DEFAULT_PAGE)
        }

    }

    override fun toKeysModel(): KeysModel {
        val model = super.toKeysModel()
        // The current page index is stored with the model so updateModel can reopen the same page.
        model.pageOption = pageId
        return model
    }

    override fun updateModel() {
        super.updateModel()

        val keyModel = _metaKeyModel.parameters.key
        keyModel?.code?.let {
            binding?.kfDs1993KeycodeField?.setText(Hex.toHexString(it))
        }

        // The dump is loaded before the stored page is selected; that selection then goes through
        // the spinner listener, which saves the lines shown for the previous pageId and loads the
        // chosen page from the cache just filled.
        keyModel?.let { setDumpFromModel(it) }

        keyModel?.pageOption?.toInt()?.let {
            binding?.kfDs1993SectorSpinner?.setSelection(it)
        }
    }

    override fun setEditable(editable: Boolean) {
        binding?.kfDs1993CrcSwitch?.isEnabled = editable

        // The eight dump lines follow the same editable state as the CRC switch; the key code
        // field is left to the parent.
        dumpInputs.forEach { it.isEnabled = editable }

        super.setEditable(editable)
    }

    companion object {
        /**
         * Zero-filled page, only read here, shown and copied wherever a page has no cached bytes.
         */
        private val DS1993_DEFAULT_PAGE = ByteArray(128)
    }
}
