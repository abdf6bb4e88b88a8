/*
 * Shows and edits a Metakom key code in a hex text field. onCreateView injects dependencies,
 * inflates the layout, hands the code and comment fields to the base setup and attaches a post
 * processor. When the hosting activity is available, it also registers the code field with the
 * activity's hex keyboard and applies the computed font size. onDestroyView undoes that
 * registration before dropping the binding, and updateModel copies the model's key code back into
 * the field as hex.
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
import ru.sylarix.express.databinding.KfMetakomBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.MetakomPostProcessor
import ru.sylarix.express.utils.ext.ExpressExtensions.ikeyActivityHook
import ru.sylarix.keys.Key

class MetakomKeyFragment : IkeyExpressKeyFragment() {
    override val keyDefinition = Key.Metakom

    private var binding: KfMetakomBinding? = null

    @Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Injection must run before anything else here, since tSize is read a few lines below.
        IkeyExpressApplication.getUIComponent().inject(this)

        binding = KfMetakomBinding.inflate(inflater, container, false)

        onCreateViewRoutine(binding?.kfMetakomKeycodeField!!, binding?.kfMetakomCommentField!!, binding!!.root)
        binding?.kfMetakomKeycodeField?.setPostProcessor(MetakomPostProcessor())

        ikeyActivityHook?.let { activity ->
            tSize.updateOptimal(activity)
            activity.hexKeyboard.registerInput(binding?.kfMetakomKeycodeField!!)
            binding?.kfMetakomKeycodeField?.textSize = tSize.value.toFloat()
        }
        binding!!.kfMetakomKeycodeField?.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistration happens before the binding is cleared, because the field can only be
        // reached through it.
        binding?.kfMetakomKeycodeField?.let {
            ikeyActivityHook?.hexKeyboard?.unregisterInput(it)
        }
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        _metaKeyModel.parameters.key?.code?.let { code ->
            binding?.kfMetakomKeycodeField?.setText(Hex.toHexString(code))
        }
    }
}
