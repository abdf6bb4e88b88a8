/*
 * Shows a screen where the user enters a password as hex text and asks a presenter to send it. The
 * caller must set the parent screen with withParent before the view is created. The caller may
 * also pass a password from a dump with withDumpPassword. With a dump, the field is filled from it
 * and locked, and an option group lets the user switch to a custom value. Without one, the field
 * starts at 00000000 and the group is hidden. The presenter is created in onViewCreated,
 * subscribed on resume and when shown, unsubscribed on pause and when hidden, and destroyed with
 * the view.
 */
package ru.sylarix.express.mvp.device.shared.ulpwd

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.databinding.UltralightPasswordLayoutBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString

class SendUltralightPasswordFragment : Fragment(),
    SendUltralightPasswordContract.View,
    IOnBackCloseHexKB,
    IIKeyFragment {

    /**
     * onCreateView throws if this is still null, and onBackPressed hands navigation to it.
     */
    private var parentScreenAction: SendUltralightPasswordContract.ParentScreen? = null
    private lateinit var presenter: SendUltralightPasswordContract.Presenter

    /**
     * Null means no dump password was given. It decides whether the option group is shown and, for
     * option 0, whether the field is locked.
     */
    private var dumpPassword: ByteArray? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so accesses outside that span go through
     * safe calls.
     */
    private var binding: UltralightPasswordLayoutBinding? = null

    /**
     * with dump password create, otherwise - without
     */
    override fun withDumpPassword(byteArray: ByteArray?) = this.also {
        dumpPassword = byteArray
    }

    override fun withParent(parentScreen: SendUltralightPasswordContract.ParentScreen) = this.also {
        this.parentScreenAction = parentScreen
    }

    /**
     * 0 - from dump
     * 1 - custom
     */
    private fun uiStateForPosition(position: Int) {
        // Option 0 with a dump, for example bytes 01 02 03 04, writes their hex text and disables
        // editing. Option 0 without a dump resets the field to the default and keeps it editable.
        // Option 1 only re-enables the field and keeps its current text, so custom entry starts
        // from the value already shown.
        when (position) {
            0 -> {
                val hexPassword = dumpPassword?.toHexString()
                if (hexPassword != null) {
                    binding?.uplPasswordEt?.setText(hexPassword)
                    binding?.uplPasswordEt?.isEnabled = false
                } else {
                    binding?.uplPasswordEt?.setText(DEFAULT_PASSWORD)
                    binding?.uplPasswordEt?.isEnabled = true
                }
            }
            1 -> {
                binding?.uplPasswordEt?.isEnabled = true
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = UltralightPasswordLayoutBinding.inflate(inflater, container, false)
        this.binding = binding

        // Fails fast when withParent was not called before the view is built.
        if (this.parentScreenAction == null) {
            throw IllegalArgumentException("OnBackPressed action not defined!")
        }

        //hex keyboard check
        ikeyActivity?.hexKeyboard?.registerInput(binding.uplPasswordEt)

        if (dumpPassword != null) {
            binding.uplPasswordEt.setText(dumpPassword!!.toHexString())
            binding.uplOptionButtonGroup.visibility = View.VISIBLE
        } else {
            binding.uplPasswordEt.setText(DEFAULT_PASSWORD)
            binding.uplOptionButtonGroup.visibility = View.GONE
        }

        // Applies option 0, so the field is locked when a dump password exists.
        uiStateForPosition(0)

        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding can happen before onViewCreated has created the presenter, so this avoids an
            // uninitialized-property exception.
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
        } else {
            presenter.subscribe()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = SendUltralightPasswordPresenter().attach(this)

        binding?.uplOptionButtonGroup?.setOnClickedButtonListener { _, position ->

            uiStateForPosition(position)

            true
        }

        binding?.uplSendPwdButton?.setOnClickListener {
            if (::presenter.isInitialized) {
                // If the binding is gone or the conversion yields null, four zero bytes are sent
                // instead.
                val byteArray = binding?.uplPasswordEt?.let { it1 -> fromTextToByteArray(it1) }
                    ?: DEFAULT_PASSWORD_BYTES
                presenter.sendUltralightPassword(byteArray)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        // Unsubscribes before the superclass pause, the reverse of onResume, which subscribes
        // after it.
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        //hex keyboard check
        binding?.let { binding -> binding.uplPasswordEt?.let { ikeyActivity?.hexKeyboard?.unregisterInput(it) } }

        // The presenter exists only if onViewCreated ran. onDestroy cancels its work before the
        // binding is dropped.
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
        binding = null
    }

    companion object {
        private const val DEFAULT_PASSWORD = "00000000"
        private val DEFAULT_PASSWORD_BYTES = byteArrayOf(0x00, 0x00, 0x00, 0x00)
    }

    /**
     * Hex keyboard closed
     */
    override fun closedHexKB(): Boolean {
        // Tells whether the hex keyboard consumed the back press. The result is false when there
        // is no activity or keyboard.
        return ikeyActivity?.hexKeyboard?.onBackPressed() ?: false
    }

    /**
     * System BACK key pressed
     */
    override fun onBackPressed() {
        // Pass this event to hex keyboard
        if (!closedHexKB() && parentScreenAction != null) {
            // The parent navigates only when the keyboard did not consume the press and an
            // activity is available.
            ikeyActivity?.let {
                parentScreenAction?.navigateParent(it)
            }
        }
    }

    /**
     * Strips separator characters and parses the hex text into bytes
     */
    private fun fromTextToByteArray(editText: EditText): ByteArray? {
        // For example, "DE:AD-BE EF" becomes "DEADBEEF" before parsing. Any other characters are
        // passed on to Hex as they are.
        return editText.text?.let {
            Hex.hexStringToByteArray(
                it.toString()
                    .replace(" ", "")
                    .replace("-", "")
                    .replace(":", "")
                    .replace("&", "")
                    .replace("@", "")
            )
        }
    }

    override fun getFragmentTitle(): Int = R.string.upl_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

}
