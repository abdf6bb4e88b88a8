/*
 * Screen for entering an EmMarin key: it inflates its layout, passes the code and comment fields
 * to the shared onCreateViewRoutine and hooks the activity's hex keyboard to the code field. A
 * model refresh shows the stored code bytes as hex. The keyboard hookup made in onCreateView is
 * undone in onDestroy, before the base class tears down.
 */
package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.kf_em_marin.view.*

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.R
import ru.sylarix.keys.Key

class EmMarinKeyFragment : IkeyExpressKeyFragment() {

    /**
     * Resolved once, on first access; requireContext throws if the fragment is detached at that
     * moment.
     */
    val keyName: String by lazy { Key.EmMarin.localizedName(requireContext()) }
    private lateinit var rootView: View

    override val keyType: Int get() = Key.EmMarin.sqlId

    override fun updateModel() {
        super.updateModel()
        argumentsKeysModel?.code?.let {
            // Skipped when the model or its code is null, so the field keeps its current text.
            rootView.kf_em_marin_keycode_field.setText(Hex.toHexString(it))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.kf_em_marin, container, false)

        rootView.kf_em_marin_keycode_field.let { keyCodeEDT ->
            rootView.kf_em_marin_comment_field.let { commentEDT ->
                onCreateViewRoutine(keyCodeEDT, commentEDT, rootView)
            }
        }

        // If there is no activity or no hex keyboard, the field is simply not registered.
        ikeyActivity?.hexKeyboard?.registerInput(rootView.kf_em_marin_keycode_field)
        rootView.kf_em_marin_keycode_field.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        return rootView
    }

    override fun onDestroy() {
        ikeyActivity?.hexKeyboard?.unregisterInput(rootView.kf_em_marin_keycode_field)
        super.onDestroy()
    }

    override fun getLocalizedKeyName(): String = keyName
}
