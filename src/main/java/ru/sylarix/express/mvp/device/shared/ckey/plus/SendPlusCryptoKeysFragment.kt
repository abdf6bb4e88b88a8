/*
 * Lets the user enter two hex keys and pick a sector from 0 to 15, then sends them through the
 * presenter either for reading or for writing. On creation it reads the destination and its
 * parameters from the arguments. It takes the UI state from the saved bundle, or else from those
 * parameters, and pushes it into the views with setView. The resumed flag is shared by onResume,
 * onPause and onHiddenChanged, so hex keyboard registration and presenter subscription happen once
 * per visible period. The presenter calls back runOnSuccess or onNoDeviceConnection, which show a
 * message and navigate away.
 */
package ru.sylarix.express.mvp.device.shared.ckey.plus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import ru.sylarix.express.R
import ru.sylarix.express.activitylayer.navigation.menu.IMenuController
import ru.sylarix.express.databinding.MfPlusCryptoKeyLayoutBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class SendPlusCryptoKeysFragment : Fragment(), IIKeyFragment, SendPlusCryptoKeysContract.View, IDestination {

    private var binding: MfPlusCryptoKeyLayoutBinding? = null
    private lateinit var presenter: SendPlusCryptoKeysContract.Presenter

    private lateinit var uiState: SendPlusCryptoKeysContract.UIState
    private lateinit var initialParameters: SendPlusCryptoKeysContract.Parameters
    private lateinit var destination: Destination.SecondaryDestination
    /**
     * Pause/resume and hide/show can both fire for one transition; this flag keeps subscribe and
     * unsubscribe strictly alternating and stops duplicate keyboard registrations.
     */
    private var resumed = false

    override fun getFragmentTitle(): Int = R.string.mfplus_ck_fragment_title

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        with(MfPlusCryptoKeyLayoutBinding.inflate(inflater, container, false)) {
            binding = this

            // Throws if there are no arguments, if the destination is not a SecondaryDestination,
            // or if its paramsBundle is null.
            destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination
            initialParameters =
                    SendPlusCryptoKeysContract.Parameters.fromBundle(requireNotNull(destination.paramsBundle))

            // Saved state wins over the initial parameters, so edits survive recreation; the
            // parameters are used whenever fromBundle yields null.
            uiState = SendPlusCryptoKeysContract.UIState.fromBundle(savedInstanceState)
                    ?: SendPlusCryptoKeysContract.UIState(
                            keyA = initialParameters.keyA,
                            keyB = initialParameters.keyB,
                            sector = initialParameters.sector
                    )

            // The list holds 0..15 in order, so spinner position equals sector number: position 3
            // is sector 3, which lets setSelection and selectedItemPosition use the sector
            // directly.
            val sectors = ArrayList<Int>().apply { addAll(0..15) } // sector numbers to show in spinner
            ckMfPlusSectorSpinner.adapter =
                    ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, sectors)

            // binding is already assigned above, so setView can reach the views before root is
            // returned.
            setView(uiState)

            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter must exist before onResume calls subscribe; lateinit would throw
        // otherwise.
        presenter = SendPlusCryptoKeysPresenter().attach(this)

        // Reads the fields at click time, not uiState, so unsaved edits are what gets sent;
        // unparsable text makes requireNotNull throw.
        binding?.ckMfPlusForReadButton?.setOnClickListener {
            getUiState().run {
                presenter.sendCryptoKey(
                    key_a = keyA,
                    key_b = keyB,
                    sector = sector,
                    for_read = true
                )
            }
        }
        binding?.ckMfPlusWriteButton?.setOnClickListener {
            getUiState().run {
                presenter.sendCryptoKey(
                    key_a = keyA,
                    key_b = keyB,
                    sector = sector,
                    for_read = false
                )
            }
        }
    }

    /**
     * Copies the current field contents into uiState before serializing, because uiState itself is
     * only set by setView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        uiState.run {
            keyA = requireNotNull(binding?.ckMfPlusKeyA?.text?.toString()?.hexStringToByteArray())
            keyB = requireNotNull(binding?.ckMfPlusKeyB?.text?.toString()?.hexStringToByteArray())
            sector = binding?.ckMfPlusSectorSpinner?.selectedItemPosition ?: 0
        }
        outState.putAll(uiState.toBundle())
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        if (!resumed) {
            resumed = true

            binding?.ckMfPlusKeyA?.apply { ikeyActivity?.hexKeyboard?.registerInput(this) }
            binding?.ckMfPlusKeyB?.apply { ikeyActivity?.hexKeyboard?.registerInput(this) }

            presenter.subscribe()
        }
    }

    override fun onPause() {
        super.onPause()

        if (resumed) {
            resumed = false

            binding?.ckMfPlusKeyA?.apply { ikeyActivity?.hexKeyboard?.unregisterInput(this) }
            binding?.ckMfPlusKeyB?.apply { ikeyActivity?.hexKeyboard?.unregisterInput(this) }

            presenter.unsubscribe()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            if (resumed) {
                resumed = false

                // Same keyboard call goBack makes before leaving, done before its inputs are
                // unregistered.
                ikeyActivity?.hexKeyboard?.onBackPressed()

                binding?.ckMfPlusKeyA?.apply { ikeyActivity?.hexKeyboard?.unregisterInput(this) }
                binding?.ckMfPlusKeyB?.apply { ikeyActivity?.hexKeyboard?.unregisterInput(this) }

                presenter.unsubscribe()
            }
        } else {
            if (!resumed) {
                resumed = true

                binding?.ckMfPlusKeyA?.apply { ikeyActivity?.hexKeyboard?.registerInput(this) }
                binding?.ckMfPlusKeyB?.apply { ikeyActivity?.hexKeyboard?.registerInput(this) }

                presenter.subscribe()
            }
        }
    }

    /**
     * Keeps src as uiState, so onSaveInstanceState later overwrites this same object's fields.
     */
    private fun setView(src: SendPlusCryptoKeysContract.UIState) {

        uiState = src

        binding?.ckMfPlusSectorSpinner?.setSelection(src.sector)
        binding?.ckMfPlusKeyA?.setText(src.keyA.toPrettyString())
        binding?.ckMfPlusKeyB?.setText(src.keyB.toPrettyString())
    }

    /**
     * Builds a new state on each call instead of touching uiState; a null binding gives a null
     * parse, and both that and a null parse result throw IllegalArgumentException.
     */
    private fun getUiState(): SendPlusCryptoKeysContract.UIState {

        return SendPlusCryptoKeysContract.UIState(
                keyA = requireNotNull(binding?.ckMfPlusKeyA?.text?.toString()?.hexStringToByteArray()),
                keyB = requireNotNull(binding?.ckMfPlusKeyB?.text?.toString()?.hexStringToByteArray()),
                sector = binding?.ckMfPlusSectorSpinner?.selectedItemPosition ?: 0
        )
    }

    /**
     * Return navigation happens only when the caller asked for it through onSuccessGoBack;
     * otherwise the screen stays for further sends.
     */
    override fun runOnSuccess() {

        activity?.run {
            shortMessage(R.string.mfplus_ck_key_sent)
        }

        if (initialParameters.onSuccessGoBack) {
            goBack()
        }
    }

    /**
     * Without a device connection the screen is abandoned for the home menu, whatever the previous
     * destination.
     */
    override fun onNoDeviceConnection() {

        activity?.run {
            shortMessage(R.string.mfplus_no_tmd5s_connection_to_main_screen)
        }

        ikeyActivity?.setMainMenuFragment(IMenuController.MM_HOME)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns to the destination stored in previousDestinationBundle, or to the home menu when
     * none was recorded; does nothing further when ikeyActivity is null.
     */
    private fun goBack() {

        ikeyActivity?.hexKeyboard?.onBackPressed()

        val activity = ikeyActivity ?: return

        if (destination.previousDestinationBundle != null) {
            val previousDestination =
                    Destination.fromBundle(destination.previousDestinationBundle!!)
            previousDestination.navigateDestination(activity)
        } else {
            ikeyActivity?.setMainMenuFragment(IMenuController.MM_HOME)
        }
    }

    override fun onBackPressed() {
        // A true result means the keyboard handled the press and the screen stays; a null activity
        // counts as false, and goBack then returns early.
        val keyboardIsEnabled = ikeyActivity?.hexKeyboard?.onBackPressed() ?: false
        if (keyboardIsEnabled) {
            return
        }
        goBack()
    }

    /**
     * Always true, so every back press is routed to onBackPressed above.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
        return true
    }
}
