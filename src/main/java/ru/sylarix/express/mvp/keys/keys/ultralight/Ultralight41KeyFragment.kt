/*
 * Shows an Ultralight41 key dump for editing as eleven hex fields: the first field and nine more
 * each hold 16 bytes, and a last field holds 4, so together they cover 164 bytes (0x00..0xa4).
 * onCreateView inflates the binding, registers every field with the host activity's hex keyboard
 * and sizes their text, and onDestroyView undoes the registrations before dropping the binding.
 * updateModel copies a model's dump into the fields, while getKeyDump and getKeyCode read them
 * back into bytes. The binding is nullable outside the view's lifetime, so most reads go through
 * safe calls.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import javax.inject.Inject

import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfUltralight41Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.UltralightKeyFormatter
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class Ultralight41KeyFragment : FxFKeyFragment() {

    override val keyDefinition: Key
        get() = Key.Ultralight41
    
    /**
     * Filled by the inject call in onCreateView, which has to run before updateOptimal and the
     * textSize reads that use it.
     */
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData
    
    /**
     * Assigned in onCreateView and reset to null in onDestroyView, so it is non-null only while
     * the view exists.
     */
    private var binding: KfUltralight41Binding? = null
    /**
     * Holds the ten fields after the first one; the first field is handled on its own because it
     * gets the formatter.
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        IkeyExpressApplication.getUIComponent().inject(this)
        binding = KfUltralight41Binding.inflate(inflater, container, false)
        onCreateViewRoutine(
            binding!!.kfUltralight41KeycodeField,
            binding!!.kfUltralight41CommentField,
            binding!!.root
        )

        // set icon for service fields
        binding!!.kfUltralight41ServiceFieldsWarningIco.setImageDrawable(
            getWarningIcon(
                R.drawable.kf_alert,
                Icons.COLOR_WHITE,
                48
            )
        )
        // Focus on either of the last two fields (bytes 0x90..0xa4) shows the service-fields
        // warning, and losing focus hides it again.
        binding!!.kfUltralight41Dump3639.setOnFocusChangeListener { view, hasFocus ->
            binding!!.kfUltralight41ServiceFieldsWarning.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        binding!!.kfUltralight41Dump40.setOnFocusChangeListener { view, hasFocus ->
            binding!!.kfUltralight41ServiceFieldsWarning.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        dumpInputs = arrayOf(
            binding!!.kfUltralight41Dump47, binding!!.kfUltralight41Dump811,
            binding!!.kfUltralight41Dump1215, binding!!.kfUltralight41Dump1619,
            binding!!.kfUltralight41Dump2023, binding!!.kfUltralight41Dump2427,
            binding!!.kfUltralight41Dump2831, binding!!.kfUltralight41Dump3235,
            binding!!.kfUltralight41Dump3639, binding!!.kfUltralight41Dump40
        )

        // One formatter instance acts as both decorator and postProcessor of the first field.
        UltralightKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_STATIC).also { formatter ->
            binding!!.kfUltralight41Dump03.decorator = formatter
            binding!!.kfUltralight41Dump03.postProcessor = formatter
        }

        // The !! throws if the host activity provides no hook, since the hex keyboard comes from
        // it.
        val ac = ExpressExtensions.getIkeyActivityHook(this)!!

        // Must run before the loop below, which reads tSize.value with !! for every field's text
        // size.
        tSize.updateOptimal(ac as Activity)
        for (t in dumpInputs) {
            t.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            ac.hexKeyboard.registerInput(t)
            t.textSize = tSize.value!!.toFloat()
        }
        ac.hexKeyboard.registerInput(binding!!.kfUltralight41Dump03)
        binding!!.kfUltralight41Dump03.textSize = tSize.value!!.toFloat()
        binding!!.kfUltralight41Dump03.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregisters the same eleven fields that onCreateView registered, reading the first one
        // through the binding before it is cleared below.
        ExpressExtensions.getIkeyActivityHook(this)?.let { ac ->
            for (t in dumpInputs)
                ac.hexKeyboard.unregisterInput(t)
            binding?.kfUltralight41Dump03?.let { dump0 ->
                ac.hexKeyboard.unregisterInput(dump0)
            }
        }

        binding = null
    }

    /**
     * Changes nothing when the model is null or its dump length differs from dumpLength. Otherwise
     * each 16-byte slice becomes 32 hex characters, e.g. bytes 0x90..0x9f (144..159) go to
     * Dump3639 and the last 4 bytes go to Dump40.
     */
    private fun setDumpFromModel(model: IIKeyModel?) {
        val dump = model?.dump?.takeIf { it.size == keyDefinition.dumpLength!! }
        if (dump != null) {
            binding?.kfUltralight41Dump03?.setText(Hex.toHexString(dump.copyOfRange(0x00, 0x10)))
            binding?.kfUltralight41Dump47?.setText(Hex.toHexString(dump.copyOfRange(0x10, 0x20)))
            binding?.kfUltralight41Dump811?.setText(Hex.toHexString(dump.copyOfRange(0x20, 0x30)))
            binding?.kfUltralight41Dump1215?.setText(Hex.toHexString(dump.copyOfRange(0x30, 0x40)))
            binding?.kfUltralight41Dump1619?.setText(Hex.toHexString(dump.copyOfRange(0x40, 0x50)))
            binding?.kfUltralight41Dump2023?.setText(Hex.toHexString(dump.copyOfRange(0x50, 0x60)))
            binding?.kfUltralight41Dump2427?.setText(Hex.toHexString(dump.copyOfRange(0x60, 0x70)))
            binding?.kfUltralight41Dump2831?.setText(Hex.toHexString(dump.copyOfRange(0x70, 0x80)))
            binding?.kfUltralight41Dump3235?.setText(Hex.toHexString(dump.copyOfRange(0x80, 0x90)))
            binding?.kfUltralight41Dump3639?.setText(Hex.toHexString(dump.copyOfRange(0x90, 0xa0)))
            binding?.kfUltralight41Dump40?.setText(Hex.toHexString(dump.copyOfRange(0xa0, 0xa4)))
            // Moves the cursor to the start of each field listed in dumpInputs after its text is
            // replaced.
            for (t in dumpInputs)
                t.setSelection(0)
        }
    }

    override fun updateModel() {
        super.updateModel()

        // Refills the fields only when the parameters hold a key; a null key leaves the current
        // text as it is.
        _metaKeyModel.parameters.key?.let {
            setDumpFromModel(it)
        }
    }

    // keycode is the 7-byte UID: bytes 0..2 and 4..7, skipping the check byte at 3
    override fun getKeyCode(): ByteArray? = inputToByteArray(binding?.kfUltralight41Dump03)?.takeIf { it.isNotEmpty() }?.let { ob ->
        ByteArray(7).also { k ->
            System.arraycopy(ob, 0x00, k, 0x00, 0x03)
            // Input "04AABBCC11223344" gives keycode 04 AA BB 11 22 33 44. An empty field gives
            // null. An array shorter than 8 bytes makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(ob, 0x04, k, 0x03, 0x04)
        }
    }

    override fun getKeyDump(): ByteArray {
        // Starts zero-filled and copies each field at its fixed offset using the size that field
        // returns, so a field that yields fewer bytes leaves the rest of its slice as zeros.
        val ob = ByteArray(keyDefinition.dumpLength!!)
        getPage16Bytes(binding?.kfUltralight41Dump03).also { System.arraycopy(it, 0x00, ob, 0x00, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump47).also { System.arraycopy(it, 0x00, ob, 0x10, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump811).also { System.arraycopy(it, 0x00, ob, 0x20, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump1215).also { System.arraycopy(it, 0x00, ob, 0x30, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump1619).also { System.arraycopy(it, 0x00, ob, 0x40, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump2023).also { System.arraycopy(it, 0x00, ob, 0x50, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump2427).also { System.arraycopy(it, 0x00, ob, 0x60, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump2831).also { System.arraycopy(it, 0x00, ob, 0x70, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump3235).also { System.arraycopy(it, 0x00, ob, 0x80, it.size) }
        getPage16Bytes(binding?.kfUltralight41Dump3639).also { System.arraycopy(it, 0x00, ob, 0x90, it.size) }
        getPage4Bytes(binding?.kfUltralight41Dump40).also { System.arraycopy(it, 0x00, ob, 0xa0, it.size) }
        return ob    
    }

    /**
     * Converts dp to pixels with the display density, e.g. 48 dp at density 2.0 gives 96 px square
     * bounds.
     */
    private fun getWarningIcon(@DrawableRes icoRes: Int, @ColorInt color: Int, iconSizeDP: Int): Drawable =
            AppCompatResources.getDrawable(requireContext(), icoRes)!!.also { i ->
                DrawableCompat.setTint(i, color)
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSizeDP.toFloat(), requireContext().resources.displayMetrics).toInt()).also { spInt ->
                    i.setBounds(0, 0, spInt, spInt)
                    i.invalidateSelf()
                }
            }

    /**
     * Enables or disables the first field and every field in dumpInputs, then calls the base
     * implementation.
     */
    override fun setEditable(editable: Boolean) {
        binding?.kfUltralight41Dump03?.isEnabled = editable
        for (t in dumpInputs)
            t.isEnabled = editable
        super.setEditable(editable)
    }
}
