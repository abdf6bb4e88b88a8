/*
 * Screen for entering an HID26 key, built like the EmMarin screen: layout, the shared
 * onCreateViewRoutine for code and comment fields, and hex keyboard registration on the code
 * field. Here the registration is released after the base onDestroy runs. A model refresh renders
 * the code bytes through Hex.toPrettyHexString with every hyphen removed.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.kf_hid26.view.*

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.R
import ru.sylarix.keys.Key

class HID26KeyFragment : IkeyExpressKeyFragment() {

    /**
     * Computed once, on first use; requireContext throws if the fragment is not attached then.
     */
    val keyName: String by lazy { Key.HID26.localizedName(requireContext()) }
    private lateinit var rootView: View

    override val keyType: Int get() = Key.HID26.sqlId

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.kf_hid26, container, false)

        rootView.kf_hid26_keycode_field.let { keyCodeEDT ->
            rootView.kf_hid26_comment_field.let { commentEDT ->
                onCreateViewRoutine(keyCodeEDT, commentEDT, rootView)
            }
        }

        ikeyActivity?.hexKeyboard?.registerInput(rootView.kf_hid26_keycode_field)
        rootView.kf_hid26_keycode_field.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        ikeyActivity?.hexKeyboard?.unregisterInput(rootView.kf_hid26_keycode_field)
    }

    override fun updateModel() {
        super.updateModel()
        argumentsKeysModel?.code?.let {
            // Does nothing when the model or its code is null.
            rootView.kf_hid26_keycode_field.setText(Hex.toPrettyHexString(it).replace("-",  ""))
        }
    }

    override fun getLocalizedKeyName(): String = keyName
}
