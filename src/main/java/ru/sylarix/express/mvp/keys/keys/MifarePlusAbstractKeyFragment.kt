/*
 * Edits a MIFARE Plus key dump one sector at a time in a fragment whose layout shows the fields
 * for a single sector: three data blocks, the three parts of the fourth block, an authenticity
 * switch, and keys A and B. A spinner and two repeat-press buttons choose a sector from 0 to 15.
 * Each change first packs the visible fields into a byte array cached in sectors under the old
 * sector, then refills the fields from the cached array for the new sector or from the
 * MifarePlusUtil default. Subclasses supply the zero-block formatter and load a model's dump,
 * while updateModel chooses between that and fixed initial values. onCreateView must run first,
 * since every other method reads its views through rootView.
 */
package ru.sylarix.express.mvp.keys.keys

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.textfield.TextInputLayout
import java.text.MessageFormat
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.R
import ru.sylarix.express.mvp.keys.formatter.MifarePlusZeroBlockFormatter
import ru.sylarix.express.mvp.keys.formatter.SingleColorFormatter
import ru.sylarix.express.mvp.keys.item.PageSpinnerItem
import ru.sylarix.express.view.NoRedLineTextInputEditText
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifarePlusUtil

/**
 * Abstract mifare plus fragment.
 */
abstract class MifarePlusAbstractKeyFragment : FxFKeyFragment() {

    /**
     * Assigned in onCreateView; every view lookup in this class goes through it, so no method here
     * may run before the layout is inflated.
     */
    protected lateinit var rootView: View

    /**
     * Index of the sector whose values are on screen, from 0 to 15; only setSectorButtons writes
     * it, so it always changes together with the enabled state of the two step buttons.
     */
    protected var sectorId: Int = 0
        private set

    private val blockPattern by lazy {
        getString(R.string.kf_mifare_block_pattern)
    }

    private val sectorPattern by lazy {
        getString(R.string.kf_mifare_sector_pattern)
    }

    /**
     * The three data block fields followed by the two key fields; initial values, enabling and
     * keyboard registration treat these five as a group, while the fourth-block parts are handled
     * one by one.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>

    /**
     * Cache of packed sector arrays keyed by sector index, filled by saveSectorValuesUI; a sector
     * missing here is shown with the default sector from MifarePlusUtil.
     */
    val sectors: SparseArray<ByteArray> = SparseArray()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.kf_mifare_plus, container, false)

        onCreateViewRoutine(
            rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_keycode_field),
            rootView.findViewById<NoRedLineTextInputEditText>(R.id.kf_mf_plus_comment_field),
            rootView
        )

        dumpInputs = arrayOf(
            rootView.findViewById(R.id.kf_mf_plus_dump_0),
            rootView.findViewById(R.id.kf_mf_plus_dump_1),
            rootView.findViewById(R.id.kf_mf_plus_dump_2),
            rootView.findViewById(R.id.kf_mf_plus_key_a),
            rootView.findViewById(R.id.kf_mf_plus_key_b)
        )

        setBlockHints()
        generateSpinner()

        // One tinted 48 dp icon instance is shared by both warning image views.
        val warnIco = getWarningIcon(R.drawable.kf_alert, Icons.COLOR_WHITE, 48)
        rootView.findViewById<ImageView>(R.id.kf_mf_plus_service_fields_warning_ico).setImageDrawable(warnIco)
        rootView.findViewById<ImageView>(R.id.kf_mf_plus_b0_warning_ico).setImageDrawable(warnIco)
        // The block 0 warning is visible only while the first data field has focus and sector 0 is
        // shown.
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_0).setOnFocusChangeListener { _, hasFocus ->
            rootView.findViewById<LinearLayout>(R.id.kf_mf_plus_b0_warning).visibility = if (!hasFocus || !isZeroSector) View.GONE else View.VISIBLE
        }
        // The service fields warning follows only the focus of the access bits field, whatever
        // sector is shown.
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).setOnFocusChangeListener { _, hasFocus ->
            rootView.findViewById<LinearLayout>(R.id.kf_mf_plus_service_fields_warning).visibility = if (!hasFocus) View.GONE else View.VISIBLE
        }
        // Block 0 gets the subclass formatter, and the access bits get a single static colour.
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_0).decorator = mifarePlusZeroBlockFormatter
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).decorator = SingleColorFormatter(Icons.COLOR_CRC_STATIC)
        // The hex inputs are registered with the activity keyboard only when an activity is
        // present; onDestroyView unregisters the same eight inputs.
        val keyboard = getIkeyActivity()
        if (keyboard != null) {
            keyboard.hexKeyboard.registerInputs(*dumpInputs)
            keyboard.hexKeyboard.registerInputs(
                rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1),
                rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2),
                rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits)
            )
        }
        for (et in dumpInputs) {
            et.setInputType(524288)
        }
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1).setInputType(524288)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2).setInputType(524288)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).setInputType(524288)

        // Holding the next button keeps stepping forward through the spinner, whose listener does
        // the save and reload; the button is disabled at sector 15, so the selection stays in
        // range. The block 0 warning is hidden because a forward step never lands on sector 0.
        rootView.findViewById<Button>(R.id.kf_mf_plus_sector_end).setOnTouchListener(
            RepeatListener(400, 100) {
                rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).setSelection(sectorId + 1)
                rootView.findViewById<LinearLayout>(R.id.kf_mf_plus_b0_warning).setVisibility(View.GONE)
            }
        )
        // The previous button steps back and shows the block 0 warning only when the first data
        // field has focus and sectorId - 1 is 0, for example when stepping back from sector 1.
        rootView.findViewById<Button>(R.id.kf_mf_plus_sector_start).setOnTouchListener(
            RepeatListener(400, 100) {
                rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).setSelection(sectorId - 1)
                rootView.findViewById<LinearLayout>(R.id.kf_mf_plus_b0_warning).setVisibility(
                    if (rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_0)
                            .hasFocus() && sectorId - 1 == 0
                    ) View.VISIBLE else View.GONE
                )
            }
        )
        return rootView
    }

    override fun onDestroyView() {
        val act = getIkeyActivity()
        if (act != null) {
            for (et in dumpInputs) {
                act.hexKeyboard.unregisterInput(et)
            }
            act.hexKeyboard.unregisterInput(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1))
            act.hexKeyboard.unregisterInput(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2))
            act.hexKeyboard.unregisterInput(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits))
        }
        super.onDestroyView()
    }

    /**
     * Stores the sector and enables each step button only when the spinner is enabled and a
     * neighbour exists: at sector 0 the previous button is off, and at sector 15 the next button
     * is off.
     */
    private fun setSectorButtons(sectorId: Int) {
        this.sectorId = sectorId
        rootView.findViewById<Button>(R.id.kf_mf_plus_sector_start).isEnabled = rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).isEnabled && sectorId > 0
        rootView.findViewById<Button>(R.id.kf_mf_plus_sector_end).isEnabled = rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).isEnabled && sectorId < 15
    }

    /**
     * Labels the fields with absolute block numbers, four per sector: for sector 3 the data fields
     * read blocks 12, 13 and 14, and both fourth-block parts read block 15.
     */
    private fun setBlockHints() {
        var id = sectorId * 4
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_dump_0_til).hint = MessageFormat.format(blockPattern, id)
        id++
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_dump_1_til).hint = MessageFormat.format(blockPattern, id)
        id++
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_dump_2_til).hint = MessageFormat.format(blockPattern, id)
        id++
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_b3p1_til).hint = MessageFormat.format(blockPattern, id)
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_b3p2_til).hint = MessageFormat.format(blockPattern, id)
        var id2 = sectorId * 4
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_dump_0_til).hint = MessageFormat.format(blockPattern, id2)
        val id3 = id2 + 1
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_dump_1_til).hint = MessageFormat.format(blockPattern, id3)
        val id4 = id2 + 2
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_dump_2_til).hint = MessageFormat.format(blockPattern, id4)
        id2 += 3
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_b3p1_til).hint = MessageFormat.format(blockPattern, id2)
        rootView.findViewById<TextInputLayout>(R.id.kf_mf_plus_b3p2_til).hint = MessageFormat.format(blockPattern, id2)
    }

    /**
     * The page reported to the base class is the shown sector index.
     */
    override fun getPage(): Int {
        return sectorId
    }

    /**
     * Key A is read as 16 bytes; a field that does not parse to exactly 16 bytes yields 16 zero
     * bytes through getBytes.
     */
    override fun getCryptoKeyA(): ByteArray {
        return getBytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_a), 16)
    }

    override fun getCryptoKeyB(): ByteArray {
        return getBytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_b), 16)
    }

    /**
     * Fills the spinner with 16 entries labelled through sectorPattern, each carrying its own
     * index as its page.
     */
    private fun generateSpinner() {
        val data = ArrayList<PageSpinnerItem>()
        for (i in 0..15) {
            val sector = MessageFormat.format(sectorPattern, i)
            data.add(PageSpinnerItem(sector, i))
        }
        rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).adapter = ArrayAdapter<PageSpinnerItem>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            data
        )
        rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Spinner picks go through setCurrentSector with fromSpinner true, so reselecting the
            // sector already shown is ignored rather than saved and reloaded.
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                setCurrentSector((parent.getItemAtPosition(position) as PageSpinnerItem).page, true)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Syncs sectorId and the buttons with the spinner's current position without saving or
        // loading any sector.
        setSectorButtons(rootView.findViewById<Spinner>(R.id.kf_mf_plus_sector_spinner).selectedItemPosition)
    }

    /**
     * The fields are saved under the old sectorId before setSectorButtons overwrites it; reversing
     * these calls would store the old sector's fields under the new index. With fromSpinner false,
     * the save and reload run even for the same sector, which refreshes the fields from the array
     * just saved.
     */
    protected fun setCurrentSector(sector: Int, fromSpinner: Boolean) {
        if (fromSpinner && this.sectorId == sector) {
            return
        }
        saveSectorValuesUI(this.sectorId)
        setSectorButtons(sector)
        setBlockHints()
        if (sectors.get(this.sectorId) != null) {
            setSectorValuesUI(sectors.get(this.sectorId))
        } else {
            setSectorValuesUI(MifarePlusUtil.mfPlusSectorDefault())
        }
    }

    /**
     * Spreads one sector array over the fields: bytes 0-47 fill the three data blocks; 48-52,
     * 53-57 and 58-63 fill the fourth-block parts; any non-zero byte 64 turns the switch on; 65-80
     * fill key A; and 81-96 fill key B. An array whose size differs from the dump length throws
     * IllegalArgumentException.
     */
    fun setSectorValuesUI(bytes: ByteArray) {
        require(!(bytes.size != Key.MFPlus7BSector.getDumpLength())) { "Bad sectorId byte array for Mifare Plus: expected " + Key.MFPlus7BSector.getDumpLength() + "b, but found: " + bytes.size }
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_0).setText(Hex.toHexString(bytes.copyOfRange(0, 16)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_1).setText(Hex.toHexString(bytes.copyOfRange(16, 32)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_2).setText(Hex.toHexString(bytes.copyOfRange(32, 48)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_a).setText(Hex.toHexString(bytes.copyOfRange(65, 81)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_b).setText(Hex.toHexString(bytes.copyOfRange(81, 97)))
        // Each refilled field gets its caret reset to the start.
        for (et in dumpInputs) {
            et.setSelection(0)
        }
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1).setText(Hex.toHexString(bytes.copyOfRange(48, 53)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).setText(Hex.toHexString(bytes.copyOfRange(53, 58)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2).setText(Hex.toHexString(bytes.copyOfRange(58, 64)))
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1).setSelection(0)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).setSelection(0)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2).setSelection(0)
        rootView.findViewById<SwitchCompat>(R.id.kf_mf_plus_authentic_switch).isChecked = bytes[64] != 0x00.toByte()
    }

    /**
     * Packs the fields into a new array of the dump length using the same offsets as
     * setSectorValuesUI, then stores it in sectors, replacing any earlier array for that index. A
     * fourth-block part that does not parse to 5, 5 or 6 bytes is stored as zeros.
     */
    fun saveSectorValuesUI(sectorId: Int) {
        require(sectorId in 0..15) { "Mifare plus sectorId id can be in range [0, 15], but provided mifare sectorId id is: $sectorId" }

        // The !! throws if the dump length comes back null.
        val out = ByteArray(Key.MFPlus7BSector.getDumpLength()!!)

        getPage16Bytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_0)).let {
            System.arraycopy(it, 0, out, 0, it.size)
        }

        getPage16Bytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_1)).let {
            System.arraycopy(it, 0, out, 16, it.size)
        }

        getPage16Bytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_dump_2)).let {
            System.arraycopy(it, 0, out, 32, it.size)
        }

        getBytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1), 5).let {
            System.arraycopy(it, 0, out, 48, it.size)
        }

        getBytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits), 5).let {
            System.arraycopy(it, 0, out, 53, it.size)
        }

        getBytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2), 6).let {
            System.arraycopy(it, 0, out, 58, it.size)
        }

        // The switch is stored as exactly 1 or 0.
        out[64] = if (rootView.findViewById<SwitchCompat>(R.id.kf_mf_plus_authentic_switch).isChecked) 1.toByte()
        else 0x00

        getPage16Bytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_a)).let {
            System.arraycopy(it, 0, out, 65, it.size)
        }

        getPage16Bytes(rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_b)).let {
            System.arraycopy(it, 0, out, 81, it.size)
        }

        sectors.put(sectorId, out)
    }

    /**
     * Parses a hex field through inputToByteArray and accepts the result only at exactly len
     * bytes; a null or wrong-sized result is logged with the field text and replaced by len zero
     * bytes, so callers can copy without a size check. For example, four bytes typed into the
     * access bits field with len 5 give five zeros.
     */
    private fun getBytes(et: EditText?, len: Int): ByteArray {
        var out = inputToByteArray(et)
        if (out == null || out.size != len) {
            if (et != null) {
                w("Bad page for et: " + et.text)
            }
            out = ByteArray(len)
            out.fill(0)
        }
        return out
    }

    /**
     * After the base update, a model that carries a dump is handed to the subclass; otherwise the
     * fields get the initial values.
     */
    override fun updateModel() {
        super.updateModel()
        val model = getArgumentsKeysModel()
        if (model != null && model.dump != null) {
            setDumpFromModel(model)
        } else {
            setInitialValues()
        }
    }

    abstract fun setDumpFromModel(model: IIKeyModel)

    /**
     * Fills only the visible fields and leaves sectors untouched. The loop writes "0" into all
     * five grouped fields, keys included, and the keys are then overwritten with
     * INITIAL_CRYPTO_KEY, whose 32 hex digits make 16 bytes; INITIAL_ACCESS_BITS has 10 hex
     * digits, matching the 5 bytes that getBytes expects.
     */
    fun setInitialValues() {
        for (et in dumpInputs) {
            et.setText("0")
            et.setSelection(0)
        }
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_a).setText(INITIAL_CRYPTO_KEY)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_a).setSelection(0)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_b).setText(INITIAL_CRYPTO_KEY)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_key_b).setSelection(0)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1).setText("0")
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2).setText("0")
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).setText(INITIAL_ACCESS_BITS)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1).setSelection(0)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2).setSelection(0)
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).setSelection(0)
    }

    abstract val mifarePlusZeroBlockFormatter: MifarePlusZeroBlockFormatter

    /**
     * Returns the first sector index from 0 to 15 whose sector, taken from dump by
     * MifarePlusUtil.getPlusSector, passes MifarePlusUtil.isValid; returns null when dump is null
     * or no sector passes.
     */
    protected fun defaultSectorInt(dump: ByteArray?): Int? {
        var res: Int? = null
        if (dump != null) {
            for (i in 0..15) {
                if (MifarePlusUtil.isValid(MifarePlusUtil.getPlusSector(dump, i, false))) {
                    res = i
                    break
                }
            }
        }
        return res
    }

    /**
     * Loads the drawable, tints it with col and sets square bounds of dpSize converted to pixels;
     * for example, 48 dp at a display density of 2 gives 96 by 96. Below API 21, the drawable is
     * wrapped and mutated before tinting.
     */
    private fun getWarningIcon(
        res: Int, col: Int, dpSize: Int
    ): Drawable {
        var drawable: Drawable
        drawable = AppCompatResources.getDrawable(requireContext(), res)!!
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }
        DrawableCompat.setTint(drawable, col)
        val sizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpSize.toFloat(),
            requireContext().getResources().getDisplayMetrics()
        ).toInt()
        drawable.setBounds(0, 0, sizePx, sizePx)
        drawable.invalidateSelf()
        return drawable
    }

    /**
     * Locks or unlocks the switch and all eight hex fields together, then passes the flag to the
     * base class.
     */
    override fun setEditable(editable: Boolean) {
        rootView.findViewById<SwitchCompat>(R.id.kf_mf_plus_authentic_switch).isEnabled = editable
        for (et in dumpInputs) {
            et.isEnabled = editable
        }
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p1).isEnabled = editable
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_b3p2).isEnabled = editable
        rootView.findViewById<FixedHexInputEditText>(R.id.kf_mf_plus_access_bits).isEnabled = editable
        super.setEditable(editable)
    }

    companion object {
        private const val INITIAL_ACCESS_BITS = "0F78778869"
        private const val INITIAL_CRYPTO_KEY = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
    }

    /**
     * True while sector 0 is shown; the focus listener on the first data field uses it to decide
     * whether the block 0 warning appears.
     */
    val isZeroSector: Boolean
        get() = sectorId == 0
}
