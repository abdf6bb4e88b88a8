package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfUrmetBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.keys.Key

/**
 * Editor of a Urmet key: its code in a hex field and a comment.
 */
class URMETKeyFragment : IkeyExpressKeyFragment() {

    override val keyDefinition: Key = Key.Urmet

    private var binding: KfUrmetBinding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Injection has to run before tSize is read below.
        IkeyExpressApplication.getUIComponent().inject(this)

        val binding = KfUrmetBinding.inflate(inflater, container, false)
        this.binding = binding
        onCreateViewRoutine(binding.kfUrmetKeycodeField, binding.kfUrmetCommentField, binding.root)
        // Without an activity hook the code field is not attached to the hex keyboard and keeps
        // its layout text size.
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            it.hexKeyboard.registerInput(binding.kfUrmetKeycodeField)
            binding.kfUrmetKeycodeField.textSize = tSize.value!!.toFloat()
        }
        binding.kfUrmetKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            ExpressExtensions.getIkeyActivityHook(this)?.hexKeyboard?.unregisterInput(it.kfUrmetKeycodeField)
        }
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        // If the model has no key or no code, the field keeps its current text.
        _metaKeyModel.parameters.key?.code?.let {
            binding?.kfUrmetKeycodeField?.setText(Hex.toHexString(it))
        }
    }
}
