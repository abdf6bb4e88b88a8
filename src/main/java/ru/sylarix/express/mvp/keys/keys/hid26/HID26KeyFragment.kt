/*
 * Edits an HID26 key through two linked fields: a hex key code field and a decimal serial field.
 * Typing in the code field makes fromCodeTextWatcher derive a number from code bytes 1 and 2 and
 * write it into the serial field. Changing the serial field rebuilds the code from the current
 * first code byte plus two bytes of the serial. The shared inputFieldsSync flag is raised around
 * each programmatic write so that the other field's handler skips it instead of echoing back.
 * Views are bound in onCreateView and released in onDestroyView, after which binding is null and
 * the handlers do nothing.
 */
package ru.sylarix.express.mvp.keys.keys.hid26

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfHid26Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.leaveOnlyHexDigits
import ru.sylarix.express.mvp.keys.formatter.toCode
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.intToLittleEndianByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.littleEndianConversion
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String
import ru.sylarix.keys.Key

class HID26KeyFragment : IkeyExpressKeyFragment() {

    override val keyDefinition: Key = Key.HID26
    private var binding: KfHid26Binding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    // Prevents the key code and serial fields from updating each other recursively
    private val inputFieldsSync = AtomicBoolean(false)

    /**
     * Fires on every change to the key code field, including text set by updateModel or by the
     * serial listener; in the latter case the flag is already set, so it returns at once.
     */
    private val fromCodeTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(editable: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(editbleBound: CharSequence?, start: Int, before: Int, count: Int) {
            if (inputFieldsSync.get()) {
                return
            }

            val stringFacilityPair = binding?.kfHid26KeycodeField?.text.toString().leaveOnlyHexDigits()
            val bytes = stringFacilityPair.toCode()
            // Any input that does not parse to exactly three bytes, such as an empty or partial
            // field, is treated as all zeros, so the serial shows zero.
            val codeBytes: ByteArray = if (bytes == null || bytes.size != 3) {
                byteArrayOf(0, 0, 0)
            } else {
                bytes
            }

            // Only bytes 2 and 1 feed the serial; byte 0 is left for the serial listener to keep.
            val facility_ = (byteArrayOf(codeBytes[2], codeBytes[1], 0, 0)).littleEndianConversion()
            var facility = if (facility_ < 0) {
                facility_ * -1
            } else {
                facility_
            }

            // Clamped to the largest value two bytes can hold, so 70000 would show as 65535.
            if (facility > 65535) {
                facility = 65535
            }

            val toBeDisplayed = facility.getNumAs000String(5)

            // Raising the flag before writing stops the serial listener from rebuilding the code
            // from the text just written.
            if (inputFieldsSync.compareAndSet(false, true)) {
                binding?.let {
                    it.kfHid26SerialCodeField?.setText(toBeDisplayed)
                }
                inputFieldsSync.set(false)
            }
        }

        override fun afterTextChanged(editable: Editable?) {
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Injection must run before tSize is read below.
        IkeyExpressApplication.getUIComponent().inject(this)

        KfHid26Binding.inflate(inflater, container, false).also {
            binding = it
            val kfHid26KeycodeField = it.kfHid26KeycodeField
            val kfHid26CommentField = it.kfHid26CommentField
            val root = it.root

            onCreateViewRoutine(kfHid26KeycodeField, kfHid26CommentField, root)

            getIkeyActivityHook(this)?.let { base ->
                tSize.updateOptimal(base)
                val h = base.hexKeyboard
                kfHid26KeycodeField.let { field ->
                    h.registerInput(field)
                }
                kfHid26KeycodeField.textSize = tSize.value.toFloat()
            }

            // Turns off keyboard suggestions, so the field holds only the hex that was typed.
            kfHid26KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            kfHid26KeycodeField.addTextChangedListener(fromCodeTextWatcher)

            it.kfHid26SerialCodeField.onSerialChangedListener = { newCodeSerial ->

                val dataTrio = newCodeSerial.toInt()

                if (inputFieldsSync.compareAndSet(false, true)) {
                    val m = getKeyCode()
                    // Keeps the current first code byte, or 0 when there is no code.
                    val facility: Byte = m?.get(0) ?: 0
                    val transformedDataTrio = dataTrio.intToLittleEndianByteArray()
                    // Elements 1 and 0 of the converted serial become code bytes 1 and 2, the same
                    // two bytes the watcher reads back.
                    val data = byteArrayOf(
                            facility,
                            transformedDataTrio[1],
                            transformedDataTrio[0])

                    kfHid26KeycodeField.setText(data.toPrettyString())

                    inputFieldsSync.set(false)
                }
            }
        }

        // binding was assigned in the also block just above, so the assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregisters the field from the hex keyboard before the binding is dropped, so the
        // keyboard keeps no reference to a destroyed view.
        binding?.let {
            it.kfHid26KeycodeField?.let { field ->
                getIkeyActivityHook(this)?.apply {
                    hexKeyboard?.unregisterInput(field)
                }
            }
        }
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        // Shows the model's code as hex; writing the field runs the watcher, which also refreshes
        // the serial field.
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfHid26KeycodeField?.setText(Hex.toHexString(it))
        }
    }
}
