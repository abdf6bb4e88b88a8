package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.util.Arrays
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.databinding.KfElectraBinding
import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData
import ru.sylarix.express.mvp.keys.formatter.ElectraKeyFormatter
import ru.sylarix.express.utils.ext.ExpressExtensions
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.ElectraChecksum

class ElectraKeyFragment: IkeyExpressKeyFragment() {


    private var binding: KfElectraBinding? = null

    @field:Inject
    lateinit var tSize: OptimalFontForDumpStringLiveData

    @field:Inject
    lateinit var l: ILogger


    override val keyDefinition: Key = Key.Electra

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        IkeyExpressApplication.getUIComponent().inject(this)
        // The tag can only be set after inject, since l is filled in there.
        l.setTag("ElctrKF")

        val binding = KfElectraBinding.inflate(inflater, container, false)
        this.binding = binding

        onCreateViewRoutine(
            keyCodeET = null,
            keyCommentET = binding.kfElectraCommentField,
            rootView = binding.root
        )

        binding.kfElectraFixMe.setOnClickListener {
            binding.kfElectraModeratedKeycodeField.text?.let {
                // The checksum works on a 16-byte layout. The moderated part fills bytes 0..7 and
                // the rest stays zero. For example, "0011223344556677" becomes arr[0..7] = 00 11
                // 22 33 44 55 66 77.
                val arr = ByteArray(16)
                Arrays.fill(arr, 0x0.toByte())
                System.arraycopy(Hex.hexStringToByteArray(rmDecor(it.toString())), 0, arr, 0, 8)
                val cs = ElectraChecksum(arr)
                // Dashes are stripped so the field gets plain hex like its other input.
                val fixed = Hex.toPrettyHexString(cs.fixModeratedKeyPart()).replace("-", "")
                binding.kfElectraModeratedKeycodeField.setText(fixed)
            }
        }


        ElectraKeyFormatter(
            Icons.COLOR_CRC_OK,
            Icons.COLOR_CRC_WRONG,
            Icons.COLOR_CRC_STATIC,
            {
                binding.kfElectraFixMe.isEnabled = it
                true
            }
        ).also { fmt ->
            binding.kfElectraModeratedKeycodeField.setPostProcessor(fmt)
            binding.kfElectraModeratedKeycodeField.setDecorator(fmt)
        }


        ExpressExtensions.getIkeyActivityHook(this)?.let {
            tSize.updateOptimal(it)
            // Both fields are registered here and both are unregistered in onDestroyView.
            it.hexKeyboard.registerInputs(
                binding.kfElectraModeratedKeycodeField,
                binding.kfElectraArbitraryKeycodeField
            )
            binding.kfElectraModeratedKeycodeField.setTextSize(tSize.value.toFloat())
            binding.kfElectraArbitraryKeycodeField.setTextSize(tSize.value.toFloat())
        }

        binding.kfElectraModeratedKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding.kfElectraArbitraryKeycodeField.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ExpressExtensions.getIkeyActivityHook(this)?.let {
            if (binding != null) {
                if (binding!!.kfElectraModeratedKeycodeField != null)
                    it.hexKeyboard.unregisterInput(binding!!.kfElectraModeratedKeycodeField)

                if (binding!!.kfElectraArbitraryKeycodeField != null)
                    it.hexKeyboard.unregisterInput(binding!!.kfElectraArbitraryKeycodeField)
            }

        }
        binding = null
    }

    override fun updateModel() {
        super.updateModel()
        // The code splits as bytes 0..7 moderated and 8..15 arbitrary. A code shorter than 16
        // bytes throws before any setText, so it is logged and neither field changes.
        _metaKeyModel.parameters.key?.let { it ->
            it.code?.let {
                try {
                    val moderated = ByteArray(8)
                    val arbitrary = ByteArray(8)

                    System.arraycopy(it, 0, moderated, 0, 8)
                    System.arraycopy(it, 8, arbitrary, 0, 8)

                    binding?.kfElectraModeratedKeycodeField?.setText(Hex.toHexString(moderated))
                    binding?.kfElectraArbitraryKeycodeField?.setText(Hex.toHexString(arbitrary))
                } catch (err: Exception) {
                    l.e("Unable to set fields from provided model", err)
                }

            }
        }
    }

    /**
     * This is the inverse of updateModel: moderated bytes go to 0..7 and arbitrary bytes to 8..15.
     * It returns null while there is no view.
     */
    override fun getKeyCode(): ByteArray? {
        if (binding?.kfElectraModeratedKeycodeField?.text != null &&
                binding?.kfElectraArbitraryKeycodeField?.text != null) {

            val moderated = Hex.hexStringToByteArray(rmDecor(binding?.kfElectraModeratedKeycodeField?.text.toString()))
            val arbitrary = Hex.hexStringToByteArray(rmDecor(binding?.kfElectraArbitraryKeycodeField?.text.toString()))
            val res = ByteArray(16)

            System.arraycopy(moderated, 0, res, 0, 8)
            System.arraycopy(arbitrary, 0, res, 8, 8)

            return res
        }
        return null
    }

    override fun setEditable(editable: Boolean) {
        binding?.kfElectraModeratedKeycodeField?.isEnabled = editable
        binding?.kfElectraArbitraryKeycodeField?.isEnabled = editable
        // The formatter callback can change this state again on its next pass.
        binding?.kfElectraFixMe?.isEnabled = editable

        super.setEditable(editable)
    }
}
