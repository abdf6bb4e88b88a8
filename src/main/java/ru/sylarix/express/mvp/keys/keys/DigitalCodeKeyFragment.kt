package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.sylarix.express.databinding.KfDigitalCodeBinding
import ru.sylarix.keys.Key

class DigitalCodeKeyFragment: IkeyExpressKeyFragment() {

    private var binding: KfDigitalCodeBinding? = null

    override val keyDefinition: Key = Key.DigitalCode

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = KfDigitalCodeBinding.inflate(inflater, container, false)
        // This key type has no code field, only a comment.
        onCreateViewRoutine(
            keyCodeET = null,
            keyCommentET = binding!!.kfDigitalCodeCommentField,
            rootView = binding!!.root
        )

        // The label is only ever shown here, when comments are hidden for the key.
        if (_metaKeyModel.parameters.hideComment) {
            binding!!.kfDigitalCodeUnsendableLabel.visibility = View.VISIBLE
        }

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
