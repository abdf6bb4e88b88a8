/*
 * Edits an Indala key by keeping two inputs in step: a hex keycode field and a
 * facility-code/serial field. Keycode edits run through fromCodeTextWatcher, which parses the hex,
 * converts it to facility code and serial, and writes that into the second field. Changes to the
 * second field are converted back into a code and written into the keycode field. The
 * inputFieldsSync flag is held during each cross-field write so the other listener does not write
 * back in a loop. The watcher also shows a warning when a code does not survive the round trip
 * through facility code and serial.
 */
package ru.sylarix.express.mvp.keys.keys.indala

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.KfIndalaBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.leaveOnlyHexDigits
import ru.sylarix.express.mvp.keys.formatter.toCode
import ru.sylarix.express.mvp.keys.keys.IkeyExpressKeyFragment
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.ext.StringExtensions.Companion.getNumAs000String
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.IndalaSerialConversion

/**
 * Fragment for editing an Indala key
 */
class IndalaKeyFragment: IkeyExpressKeyFragment() {
    override val keyDefinition: Key = Key.Indala

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var textSpanner: TextSpanner

    private var binding: KfIndalaBinding? = null

    /**
     * True while one field is writing into the other, so the other field's listener sees it set
     * and skips its own write-back.
     */
    private val inputFieldsSync = AtomicBoolean(false)
    /**
     * Holds the facility/serial field's selectionStart, captured just before the watcher replaces
     * that field's text.
     */
    private var fcSerialCursorPosition: Int? = null
    /**
     * Held true only while the keycode watcher is writing into the facility/serial field.
     */
    private val skipFcSerialNormalization = AtomicBoolean(false)

    /**
     * Resolved on first use, once the fragment can reach its resources; MessageFormat fills its
     * placeholder with the normalized code.
     */
    private val strWarningPattern: String by lazy {
        getString(R.string.indala_code_error)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding_ = KfIndalaBinding.inflate(inflater, container, false);
        binding = binding_;

        IkeyExpressApplication.getUIComponent().inject(this);

        binding_.kfIndalaWarningIco.setImageDrawable(icons.commonIcons.alertWhite)
        onCreateViewRoutine(binding_.kfIndalaKeycodeField, binding_.kfIndalaCommentField, binding_.root)

        // Hex keyboard and font size are only set up when hosted by the express activity
        val hook = getIkeyActivityHook();
        if (hook != null) {
            tSize.updateOptimal(hook);
            hook.hexKeyboard.registerInput(binding_.kfIndalaKeycodeField)
            binding_.kfIndalaKeycodeField.textSize = tSize.value.toFloat();
        }

        binding_.kfIndalaKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        binding_.kfIndalaKeycodeField.apply {
            addTextChangedListener(fromCodeTextWatcher)
        }

        // The setText below fires fromCodeTextWatcher, which finds inputFieldsSync already held.
        // It still refreshes the warning but does not write back into this field.
        binding_.kfIndalaFcserialCodeField.setOnSerialChangedListener { facilityCode: Int, cardNumber: Int ->
            if (inputFieldsSync.compareAndSet(false, true)) {
                val code = IndalaSerialConversion.createCodeFromFCSerial(facilityCode, cardNumber)
                binding_.kfIndalaKeycodeField.setText(code.toPrettyString())
                inputFieldsSync.set(false)
            }
        }

        return binding_.root
    }

    /**
     * Responsible for keep codeField and fcSerialField in sync - if one field is updates,
     * then second one will be updated as well in a reactive way.
     */
    private val fromCodeTextWatcher: TextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // Reads the whole keycode field rather than s and keeps only hex digits. Any parse result
        // other than exactly five bytes falls back to a fixed five-byte default, so the
        // conversions below always get five bytes.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val clean = binding?.kfIndalaKeycodeField?.text.toString().leaveOnlyHexDigits()
            val source = clean.toCode().let {
                if (it == null || it.isEmpty() || it.size != 5) {
                    byteArrayOf(0x06, 0x00, 0x00, 0x08, 0x02)
                } else {
                    it
                }
            }
            // The facility code and serial are formatted to widths 3 and 5 by getNumAs000String
            // and joined with '/'.
            val preciseValue = IndalaSerialConversion.createFCSerialFromCode(source).run {
                val fc: String = facilityCode.getNumAs000String(3)
                val cs: String = serialCode.getNumAs000String(5)

                fc + '/' + cs
            }

            // Converts code to facility/serial and back again. If the result differs from the
            // source, the typed code holds bits that facility code and serial cannot carry.
            val normalizedPreciseValue = IndalaSerialConversion.createFCSerialFromCode(source).run {
                IndalaSerialConversion.createCodeFromFCSerial(this).run {
                    toPrettyString()
                }
            }

            if (normalizedPreciseValue != source.toPrettyString()) { //Normalization error encounter
                val string = MessageFormat.format(strWarningPattern, normalizedPreciseValue)
                val spanned = textSpanner.getLinkAlikeString(string);
                binding?.kfIndalaWarningMessage?.text = spanned;

                binding?.kfIndalaWarning?.setOnClickListener(null)
                // The click writes the normalized code into the keycode field, which runs this
                // watcher again with that value.
                binding?.kfIndalaWarning?.setOnClickListener {
                    binding?.kfIndalaKeycodeField?.setText(normalizedPreciseValue.leaveOnlyHexDigits())
                };
                binding?.kfIndalaWarning?.visibility = View.VISIBLE;

            } else {
                binding?.kfIndalaWarning?.visibility = View.GONE;
            }

            // Skipped when the keycode change came from the facility/serial listener, which
            // already holds the flag.
            if(inputFieldsSync.compareAndSet(false, true)) {
                if(skipFcSerialNormalization.compareAndSet(false, true)) {
                    fcSerialCursorPosition = binding?.kfIndalaFcserialCodeField?.selectionStart
                    binding?.kfIndalaFcserialCodeField?.setText(preciseValue)
                    skipFcSerialNormalization.set(false)
                }
                inputFieldsSync.set(false)
            }
        }

        override fun afterTextChanged(s: Editable?) {}

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The field is unregistered from the hex keyboard while binding still refers to it;
        // clearing binding afterwards drops the destroyed view.
        binding?.kfIndalaKeycodeField?.apply {
            getIkeyActivityHook()?.hexKeyboard?.unregisterInput(this)
        }
        binding = null
    }

    /**
     * Writes the stored code as hex into the keycode field. That fires fromCodeTextWatcher, which
     * refreshes the facility/serial field and the warning.
     */
    override fun updateModel() {
        super.updateModel()
        _metaKeyModel.parameters.key?.let { keyModel ->
            keyModel.code?.let { keyCodeArray ->
                binding?.kfIndalaKeycodeField?.setText(Hex.toHexString(keyCodeArray))
            }
        }
    }
}
