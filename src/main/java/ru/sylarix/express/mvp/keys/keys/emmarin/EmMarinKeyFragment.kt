/*
 * Edits an EmMarin key through a hex code field and two serial-number fields, and keeps the three
 * in step. A change to the code field updates both serial fields through EmMarinConverter. A
 * change to either serial field rewrites the code field and the other serial field. A shared
 * AtomicBoolean lets only the first edit in a chain spread, so the fields' own setText calls do
 * not bounce back.
 */
package ru.sylarix.express.mvp.keys.keys.emmarin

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
import ru.sylarix.express.databinding.KfEmMarinBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.leaveOnlyHexDigits
import ru.sylarix.express.mvp.keys.formatter.toCode
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.keys.Key

class EmMarinKeyFragment: IkeyExpressKeyFragment() {

    /**
     * Set only between onCreateView and onDestroyView; the watcher, the getter and updateModel use
     * safe calls, so they do nothing outside that window.
     */
    private var _binding: KfEmMarinBinding? = null

    /**
     * Filled by the inject call at the start of onCreateView, before updateOptimal reads it.
     */
    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override val keyDefinition: Key = Key.EmMarin

    // Guards against the code and serial fields updating each other in a loop
    private val inputFieldsSync = AtomicBoolean(false)

    /**
     * Converts the code field's text into serials whenever the code field changes, whether the
     * user typed or a serial listener wrote to it.
     */
    private val fromCodeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {}

        override fun onTextChanged(
            p0: CharSequence?,
            p1: Int,
            p2: Int,
            p3: Int
        ) {
            _binding?.kfEmMarinKeycodeField?.let {
                val code = EmMarinConverter.fromCodeField(it)
                // When a serial listener holds the flag while writing the code field, this fails
                // and the watcher skips, so the serials are not rebuilt from the code they just
                // produced.
                if (inputFieldsSync.compareAndSet(false, true)) {
                    _binding?.kfEmmarinS1?.setText(code.serialVariant1String())
                    _binding?.kfEmmarinS2?.setText(code.serialVariant2String())

                    inputFieldsSync.set(false)
                }

            }
        }

        override fun afterTextChanged(p0: Editable?) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run first, because tSize is used further down in this method.
        IkeyExpressApplication.getUIComponent().inject(this)
        val binding = KfEmMarinBinding.inflate(inflater, container, false)
        _binding = binding

        val kfEmMarinKeycodeField = binding.kfEmMarinKeycodeField
        val kfEmMarinCommentField = binding.kfEmMarinCommentField
        val root = binding.root
        onCreateViewRoutine(kfEmMarinKeycodeField, kfEmMarinCommentField, root)

        // With no hook, the field gets no hex keyboard and keeps its layout text size.
        this.ikeyActivityHook?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding.kfEmMarinKeycodeField)
            binding.kfEmMarinKeycodeField.setTextSize(tSize.value.toFloat())
        }

        binding.kfEmmarinS1.setOnSerialChangedListener { serial1: Int ->
            if (inputFieldsSync.compareAndSet(false, true)) {
                EmMarinConverter.fromSerial1(serial1).let {
                    // The firstTwoCodeBytes getter parses the code field as it stands, before this
                    // setText replaces it, so the new code is built partly from the old field
                    // content.
                    binding.kfEmMarinKeycodeField.setText(it.fullCodeString(firstTwoCodeBytes))
                    binding.kfEmmarinS2.setText(it.serialVariant2String())
                }
                inputFieldsSync.set(false)
            }
        }

        // The second serial field reports two ints, and both are passed to the converter.
        binding.kfEmmarinS2.onSerialChangedListener = { serial1: Int, serial2: Int ->
            if (inputFieldsSync.compareAndSet(false, true)) {
                EmMarinConverter.fromSerial2(serial1, serial2).let {
                    binding.kfEmMarinKeycodeField.setText(it.fullCodeString(firstTwoCodeBytes))
                    binding.kfEmmarinS1.setText(it.serialVariant1String())
                }
                inputFieldsSync.set(false)
            }
        }

        binding.kfEmMarinKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        // Added last, so the field setup above does not go through the watcher.
        binding.kfEmMarinKeycodeField.addTextChangedListener(fromCodeTextWatcher)

        return binding.root
    }

    // Falls back to an all-zero code when the field holds no parsable code
    private val firstTwoCodeBytes: ByteArray
        get() = _binding?.kfEmMarinKeycodeField?.text.toString().leaveOnlyHexDigits().toCode()
            ?: ByteArray(5) { 0 }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the field before the binding is cleared, because the field is reached only
        // through the binding.
        _binding?.kfEmMarinKeycodeField?.let { field ->
            this.ikeyActivityHook?.let {
                it.hexKeyboard?.unregisterInput(field)
            }
        }
        _binding = null
    }

    override fun updateModel() {
        super.updateModel()
        _metaKeyModel.parameters.key?.code?.let {
            // setText fires the watcher with the flag clear, so both serial fields follow the
            // loaded code.
            _binding?.kfEmMarinKeycodeField?.setText(Hex.toHexString(it))
        }
    }
}
