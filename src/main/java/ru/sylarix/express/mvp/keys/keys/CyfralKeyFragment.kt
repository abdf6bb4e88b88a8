/*
 * Edits a Cyfral key. onCreateView passes the keycode and comment fields to the parent's shared
 * setup. When the activity hook is present, it also binds the keycode field to the app's hex
 * keyboard and sizes it from the injected font-size live data. onDestroyView unbinds the field
 * before dropping the binding. updateModel refreshes the keycode text from the model after the
 * parent's own update.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfCyfralBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook
import ru.sylarix.keys.Key

class CyfralKeyFragment : IkeyExpressKeyFragment() {

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    /**
     * Non-null only between onCreateView and onDestroyView; later callbacks use ?. so they do
     * nothing once the view is gone.
     */
    private var binding: KfCyfralBinding? = null

    override val keyDefinition: Key = Key.Cyfral


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection has to come first, because tSize is read further down.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding =
            KfCyfralBinding.inflate(inflater, container, false)

        onCreateViewRoutine(
            binding!!.kfCyfralKeycodeField,
            binding!!.kfCyfralCommentField,
            binding!!.root
        )

        // Enable Ikey keyboard
        getIkeyActivityHook()?.let {
            // updateOptimal runs with the activity before tSize.value is read for the field's text
            // size.
            tSize.updateOptimal(it)

            it.hexKeyboard.registerInput(binding!!.kfCyfralKeycodeField)
            binding!!.kfCyfralKeycodeField.textSize = tSize.value!!.toFloat()
        }

        binding!!.kfCyfralKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregister keycode field
        if (binding != null && binding!!.kfCyfralKeycodeField != null)
            getIkeyActivityHook()?.let {
                it.hexKeyboard?.unregisterInput(binding!!.kfCyfralKeycodeField)
            }
        // Cleared only after unregistering, so the keyboard is detached while the field is still
        // reachable.
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        // Update data that must be displayed to user
        _metaKeyModel.parameters.key?.code?.let { k ->
            binding?.let {
                it.kfCyfralKeycodeField?.setText(Hex.toHexString(k))
            }
        }
    }
}
