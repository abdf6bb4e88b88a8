package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfTk17Binding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.keys.Key

/**
 * Editor of a TK17 key: its code in a hex field and a comment.
 */
class TK17KeyFragment : IkeyExpressKeyFragment() {

    override val keyDefinition: Key = Key.TK17

    private var binding: KfTk17Binding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Injection has to run before tSize is read below.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = KfTk17Binding.inflate(inflater, container, false)
        this.binding = binding
        onCreateViewRoutine(binding.kfTk17KeycodeField, binding.kfTk17CommentField, binding.root)
        // Without an activity hook the code field is not attached to the hex keyboard and keeps
        // its layout text size.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding.kfTk17KeycodeField)
            binding.kfTk17KeycodeField.textSize = tSize.value!!.toFloat()
        }
        binding.kfTk17KeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            ExpressExtensions.getIkeyActivityHook(this)?.hexKeyboard?.unregisterInput(it.kfTk17KeycodeField)
        }
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        // If the model has no key or no code, the field keeps its current text.
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfTk17KeycodeField?.setText(Hex.toHexString(it))
        }
    }
}
