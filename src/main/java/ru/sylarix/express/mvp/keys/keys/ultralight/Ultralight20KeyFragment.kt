/*
 * Edits an Ultralight20 key as five hex fields, each holding one 16-byte slice of the dump.
 * onCreateView inflates the binding, builds dumpInputs from the four later fields and registers
 * all five fields with the activity hook's hex keyboard. updateModel copies a model dump into the
 * fields, and getKeyDump and getKeyCode read the fields back into bytes. onCreateView must run
 * before onDestroyView, setDumpFromModel or setEditable, because those methods read the lateinit
 * dumpInputs.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight

import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import java.util.Arrays
import javax.inject.Inject
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfUltralight20Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.UltralightKeyFormatter
import ru.sylarix.express.mvp.keys.keys.FxFKeyFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

/**
 * UI implementation of [Key.Ultralight20]
 *
 */
class Ultralight20KeyFragment : FxFKeyFragment() {

    /**
     * [KfUltralight20Binding] instance
     */
    private var binding: KfUltralight20Binding? = null

    /**
     * [FixedHexInputEditText] instances to manage
     */
    private lateinit var dumpInputs: Array<FixedHexInputEditText>

    /**
     * [OptimalFontForDumpStringLiveData] instance
     */
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override val keyDefinition: Key = Key.Ultralight20

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inject activity components to the view
        IkeyExpressApplication.getUIComponent().inject(this)

        // inflate .xml to the binding instance
        val binding = KfUltralight20Binding.inflate(inflater, container, false)
        // The binding is kept in a field so later methods can reach the views; onDestroyView sets
        // it back to null, which is why the other methods use safe calls.
        this.binding = binding

        // call routine to handle created view
        onCreateViewRoutine(
            binding.kfUltralight20KeycodeField as EditText,
            binding.kfUltralight20CommentField as EditText,
            binding.root as View
        )

        // set warning icon into the view
        val icon = getWarningIcon(R.drawable.kf_alert, Icons.COLOR_WHITE, 48)
        // The alert drawable is tinted white and sized to 48 dp by getWarningIcon.
        binding.kfUltralight20ServiceFieldsWarningIco.setImageDrawable(icon)

        // show the service fields warning while the last dump block is focused
        binding.kfUltralight20Dump1619.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus: Boolean ->
                binding.kfUltralight20ServiceFieldsWarning.visibility =
                    if (hasFocus)
                        // The warning is shown only while the fifth field, which holds bytes
                        // 64..79, has focus.
                        View.VISIBLE
                    else
                        View.GONE
            }

        // prepare dump editable fields
        dumpInputs = arrayOf(
            binding.kfUltralight20Dump47,
            binding.kfUltralight20Dump811,
            binding.kfUltralight20Dump1215,
            binding.kfUltralight20Dump1619
        )

        // set crc processors and dump decorators
        val decoratorObject = UltralightKeyFormatter(Icons.COLOR_CRC_OK, Icons.COLOR_CRC_STATIC)
        // One formatter object acts as both decorator and post-processor, and only for the first
        // field; the four fields in dumpInputs get neither.
        binding.kfUltralight20Dump03.setDecorator(decoratorObject)
        binding.kfUltralight20Dump03.setPostProcessor(decoratorObject)
        // The !! throws if the fragment has no activity hook, so the view can only be built under
        // such an activity.
        run {
            // get activity hook
            val hook = ExpressExtensions.getIkeyActivityHook(this)!!

            // update optimal font size for editable inputs
            tSize.updateOptimal(hook as Activity)

            // register inputs and set them font size
            for (it in dumpInputs) {
                it.inputType = android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                hook.hexKeyboard.registerInput(it)
                // tSize.value is read after updateOptimal, so every field gets the size just
                // computed for this activity.
                it.textSize = tSize.value
            }

            // register inputs and set them font size
            with(hook.hexKeyboard) {
                // The first field is not in dumpInputs, so it is registered and styled separately
                // here.
                registerInput(binding.kfUltralight20Dump03)
                binding.kfUltralight20Dump03.textSize = tSize.value
                binding.kfUltralight20Dump03.inputType =
                    android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            }

        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // get the hook
        val hook = ExpressExtensions.getIkeyActivityHook(this)

        // Without a hook the fields are not unregistered, but the binding is still cleared.
        if (hook != null) {
            // unregister inputs of the view from hook hex keyboard
            for (it in dumpInputs)
                hook.hexKeyboard.unregisterInput(it)

            // The first field is reached through the binding because dumpInputs does not hold it.
            binding?.kfUltralight20Dump03?.let { hook.hexKeyboard.unregisterInput(it) }
        }

        // dismiss binding
        binding = null
    }

    /**
     * Split the model's dump into 16 byte blocks and put them into the editable
     * [FixedHexInputEditText] fields of the view.
     */
    private fun setDumpFromModel(model: IIKeyModel?) {
        // The method returns without changing any field when the model or its dump is null, or
        // when the dump size differs from the key's dump length; the !! throws if that length is
        // null.
        val dump = model?.dump?.takeIf { it.size == Key.Ultralight20.getDumpLength()!!.toInt() }
            ?: return
        // Field i gets bytes 16*i to 16*i+15, so for i = 1, dump bytes 16..31 go into
        // kfUltralight20Dump47.
        binding?.kfUltralight20Dump03?.setText(Hex.toHexString(Arrays.copyOfRange(dump, 0, 16)))
        binding?.kfUltralight20Dump47?.setText(Hex.toHexString(Arrays.copyOfRange(dump, 16, 32)))
        binding?.kfUltralight20Dump811?.setText(Hex.toHexString(Arrays.copyOfRange(dump, 32, 48)))
        binding?.kfUltralight20Dump1215?.setText(Hex.toHexString(Arrays.copyOfRange(dump, 48, 64)))
        binding?.kfUltralight20Dump1619?.setText(Hex.toHexString(Arrays.copyOfRange(dump, 64, 80)))
        // The caret is reset to the start only in the four dumpInputs fields; the first field
        // keeps its caret position.
        for (it in dumpInputs)
            it.setSelection(0)
    }

    override fun updateModel() {
        super.updateModel()

        // set a model dump if a dump is acceptable
        _metaKeyModel.parameters.key?.let {
            // The dump is applied only when the model parameters hold a key.
            setDumpFromModel(it)
        }
    }

    override fun getKeyCode(): ByteArray? {
        // This yields null when the first field gives null or no bytes. Otherwise bytes 0..2 and
        // 4..7 are joined into 7 bytes and byte 3 is skipped: 04 11 22 88 33 44 55 66 gives 04 11
        // 22 33 44 55 66. The data must have at least 8 bytes for copyOfRange to succeed.
        return inputToByteArray(binding?.kfUltralight20Dump03)?.takeIf { it.isNotEmpty() }?.let { data ->
            val uid = data.copyOfRange(0, 3).plus(data.copyOfRange(4, 8))
            uid
        }
    }

    override fun getKeyDump(): ByteArray {
        // The buffer starts zero-filled, so any field whose page read returns null leaves its 16
        // bytes as zeros.
        val ret = ByteArray(Key.Ultralight20.getDumpLength()!!.toInt())
        getPage16Bytes(binding?.kfUltralight20Dump03)?.let { System.arraycopy(it, 0, ret, 0, it.size) }
        getPage16Bytes(binding?.kfUltralight20Dump47)?.let { System.arraycopy(it, 0, ret, 16, it.size) }
        getPage16Bytes(binding?.kfUltralight20Dump811)?.let { System.arraycopy(it, 0, ret, 32, it.size) }
        getPage16Bytes(binding?.kfUltralight20Dump1215)?.let { System.arraycopy(it, 0, ret, 48, it.size) }
        getPage16Bytes(binding?.kfUltralight20Dump1619)?.let { System.arraycopy(it, 0, ret, 64, it.size) }
        return ret
    }

    /**
     * Get warning [Drawable] instance
     */
    private fun getWarningIcon(id: Int, color: Int, size: Int): Drawable {
        // The !! throws if the resource cannot be loaded as a drawable.
        val drawable = AppCompatResources.getDrawable(requireContext(), id)!!
        DrawableCompat.setTint(drawable, color)
        // The dp size is converted to pixels for the current screen; for example, 48 dp at density
        // 2.0 gives 96 px.
        val pixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size.toFloat(),
            requireContext().resources.displayMetrics
        ).toInt()
        drawable.setBounds(0, 0, pixels, pixels)
        drawable.invalidateSelf()
        return drawable
    }

    override fun setEditable(editable: Boolean) {
        // The first field is toggled on its own because it is outside dumpInputs, and the
        // superclass is called only after all five fields have been set.
        binding?.kfUltralight20Dump03?.isEnabled = editable
        for (it in dumpInputs)
            it.isEnabled = editable
        super.setEditable(editable)
    }
}
