package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfDallasBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.DallasKeyFormatter
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

class DallasKeyFragment: IkeyExpressKeyFragment() {


    private var binding: KfDallasBinding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override val keyDefinition: Key = Key.Dallas

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place when the base class runs.
        retainInstance = false
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection runs on every view creation, so tSize is only usable from here on, not in
        // onCreate.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = KfDallasBinding.inflate(inflater, container, false)
        this.binding = binding
        onCreateViewRoutine(
            keyCodeET = binding.kfDallasKeycodeField,
            keyCommentET = binding.kfDallasCommentField,
            rootView = binding.root
        )

        binding.kfDallasCrcSwitch.isChecked = crc

        // Turning CRC on strips decoration from the code and puts the cursor back at its old
        // index. Turning it off leaves the text alone. Either way the new state is stored in crc.
        binding.kfDallasCrcSwitch.setOnCheckedChangeListener { _, state ->
            if (state) {
                // rm decor
                val pos = binding.kfDallasKeycodeField.selectionStart
                binding.kfDallasKeycodeField.text?.let {
                    binding.kfDallasKeycodeField.setText(rmDecor(it.toString()))
                    binding.kfDallasKeycodeField.setSelection(pos)
                }
            }
            crc = state
        }

        // The lambda reads the switch on every format pass, so toggling CRC changes formatting
        // without rebuilding the formatter.
        DallasKeyFormatter(
            Icons.COLOR_CRC_OK,
            Icons.COLOR_CRC_WRONG
        ) {
            binding.kfDallasCrcSwitch.isChecked
        }.also { fmt ->
            binding.kfDallasKeycodeField.setDecorator(fmt)
            binding.kfDallasKeycodeField.setPostProcessor(fmt)
        }

        // With no activity hook, the field gets no hex keyboard and keeps its default text size.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding.kfDallasKeycodeField)
            binding.kfDallasKeycodeField.setTextSize(tSize.value.toFloat())
        }

        binding.kfDallasKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregister before binding is cleared so the keyboard holds no reference to the destroyed
        // field.
        binding?.kfDallasKeycodeField?.let { field ->
            ExpressExtensions.getIkeyActivityHook(this)?.hexKeyboard?.unregisterInput(field)
        }
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        // Leaves the field untouched when the key or its code is null.
        _metaKeyModel.parameters.key?.let { iKey ->
            iKey.code?.let { keyBytes ->
                binding?.kfDallasKeycodeField?.setText(Hex.toHexString(keyBytes))
            }
        }
    }

    override fun setEditable(editable: Boolean) {
        binding?.kfDallasCrcSwitch?.isEnabled = editable
        super.setEditable(editable)
    }
}
