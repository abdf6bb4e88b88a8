/*
 * Shows three hex inputs for the master key, card config and L3 switch, and passes the typed bytes
 * to a presenter that starts SL mode 3 or SL mode 1. The inputs are filled from saved instance
 * state if there is any, and otherwise from the parameters bundle of the navigation destination.
 * The resumed flag pairs two actions so each happens once per visible period: registering the
 * inputs with the activity's hex keyboard, and subscribing the presenter. onResume/onPause and
 * onHiddenChanged both toggle that flag. The presenter reports back through runOnSuccess and
 * onNoDeviceConnection. A back press is offered to the hex keyboard first, then leads to the
 * previous destination or the main menu.
 */
package ru.sylarix.express.mvp.device.shared.slmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ru.sylarix.express.R
import ru.sylarix.express.databinding.MfPlusSlModeInitBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

class MFPlusSLModeInitFragment: Fragment(), IIKeyFragment,
    MFPlusSLModeInitContract.View, IDestination {

    private lateinit var uiState: MFPlusSLModeInitContract.UIState
    private lateinit var presenter: MFPlusSLModeInitContract.Presenter

    private lateinit var initialParameters: MFPlusSLModeInitContract.Parameters

    private var binding: MfPlusSlModeInitBinding? = null
    /**
     * Guards against registering or subscribing twice, since onResume and an unhide can both run
     * while the fragment is already active.
     */
    private var resumed = false

    private lateinit var destination: Destination.SecondaryDestination

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MfPlusSlModeInitBinding.inflate(inflater, container, false)
        // The cast throws if the arguments hold another kind of destination, and requireNotNull
        // throws if that destination has no params bundle.
        destination = Destination.fromBundle(requireArguments()) as Destination.SecondaryDestination
        initialParameters = MFPlusSLModeInitContract.Parameters.fromBundle(
            requireNotNull(destination.paramsBundle)
        )
        // When fromBundle gives null, the three values come from the navigation parameters
        // instead, so saved edits take priority over the initial values.
        uiState = MFPlusSLModeInitContract.UIState.fromBundle(savedInstanceState)
            ?: MFPlusSLModeInitContract.UIState(
                initialParameters.masterKey,
                initialParameters.cardConfig,
                initialParameters.l3switch
            )

        // Runs after inflate so the binding's inputs exist to receive the text.
        setView(uiState)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here, before onResume, so the lateinit presenter is set by the
        // time subscribe is called.
        presenter = MFPlusSLModeInitPresenter().attach(this)
        binding?.mfPlusSlmInitSl3TagButton?.setOnClickListener {
            // Values are read from the inputs at click time, not from uiState, so edits the user
            // has not yet saved are the ones sent.
            getUiState().run {
                presenter.initSLMode3(
                    masterKey,
                    cardConfig,
                    l3switch
                )
            }
        }
        binding?.mfPlusSlmInitSl1TagButton?.setOnClickListener {
            getUiState().run {
                presenter.initSLMode1(
                    masterKey,
                    cardConfig,
                    l3switch
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies the current text into uiState before bundling, so a recreated fragment shows the
        // edits rather than the initial parameters; each requireNotNull needs the binding and a
        // parsed value.
        uiState.masterKey = requireNotNull(
            binding?.mfPlusSlmKeyMasterKey?.text?.toString()?.hexStringToByteArray()
        )
        uiState.cardConfig = requireNotNull(
            binding?.mfPlusSlmKeyCardConfig?.text?.toString()?.hexStringToByteArray()
        )
        uiState.l3switch = requireNotNull(
            binding?.mfPlusSlmKeyL3switch?.text?.toString()?.hexStringToByteArray()
        )
        outState.putAll(uiState.toBundle())
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
            binding?.apply {
                // The safe calls make registration a no-op when the fragment is not attached to a
                // keyboard-owning activity.
                mfPlusSlmKeyMasterKey?.let {ikeyActivity?.hexKeyboard?.registerInput(it)}
                mfPlusSlmKeyCardConfig?.let {ikeyActivity?.hexKeyboard?.registerInput(it)}
                mfPlusSlmKeyL3switch?.let {ikeyActivity?.hexKeyboard?.registerInput(it)}
            }
            presenter.subscribe()
        }
    }


    override fun onPause() {
        super.onPause()
        if (resumed) {
            resumed = false
            binding?.apply {
                mfPlusSlmKeyMasterKey?.let {ikeyActivity?.hexKeyboard?.unregisterInput(it)}
                mfPlusSlmKeyCardConfig?.let {ikeyActivity?.hexKeyboard?.unregisterInput(it)}
                mfPlusSlmKeyL3switch?.let {ikeyActivity?.hexKeyboard?.unregisterInput(it)}
            }
            presenter.unsubscribe()
        }
    }

    /**
     * Hiding or showing through a fragment transaction does not call onPause or onResume, so this
     * repeats their work; hiding also gives the keyboard a back press, as goBack does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (resumed) {
                resumed = false
                ikeyActivity?.hexKeyboard?.onBackPressed()
                binding?.apply {
                    mfPlusSlmKeyMasterKey?.let {ikeyActivity?.hexKeyboard?.unregisterInput(it)}
                    mfPlusSlmKeyCardConfig?.let {ikeyActivity?.hexKeyboard?.unregisterInput(it)}
                    mfPlusSlmKeyL3switch?.let {ikeyActivity?.hexKeyboard?.unregisterInput(it)}
                }
                presenter.unsubscribe()
            }
        } else {
            if (!resumed) {
                resumed = true
                binding?.apply {
                    mfPlusSlmKeyMasterKey?.let {ikeyActivity?.hexKeyboard?.registerInput(it)}
                    mfPlusSlmKeyCardConfig?.let {ikeyActivity?.hexKeyboard?.registerInput(it)}
                    mfPlusSlmKeyL3switch?.let {ikeyActivity?.hexKeyboard?.registerInput(it)}
                }
                presenter.subscribe()
            }
        }
    }

    private fun setView(state: MFPlusSLModeInitContract.UIState) {
        // Replaces the held state, then writes each byte array into its input as a formatted
        // string.
        uiState = state
        binding?.apply {
            mfPlusSlmKeyMasterKey?.setText(uiState.masterKey.toPrettyString())
            mfPlusSlmKeyCardConfig?.setText(uiState.cardConfig.toPrettyString())
            mfPlusSlmKeyL3switch?.setText(uiState.l3switch.toPrettyString())
        }
    }

    // Builds a state from the values currently typed into the hex inputs
    private fun getUiState(): MFPlusSLModeInitContract.UIState {
        val masterKey = requireNotNull(
            binding?.mfPlusSlmKeyMasterKey?.text?.toString()?.hexStringToByteArray()
        )
        val cardConfig = requireNotNull(
            binding?.mfPlusSlmKeyCardConfig?.text?.toString()?.hexStringToByteArray()
        )
        val l3switch = requireNotNull(
            binding?.mfPlusSlmKeyL3switch?.text?.toString()?.hexStringToByteArray()
        )
        return MFPlusSLModeInitContract.UIState(masterKey, cardConfig, l3switch)
    }

    /**
     * Called by the presenter after an init succeeds, and only shows a short message.
     */
    override fun runOnSuccess() {
        activity?.shortMessage(R.string.mfplus_sl3_mode_applyed)
    }

    /**
     * Besides the message, switches the activity to a main menu fragment.
     */
    override fun onNoDeviceConnection() {
        activity?.shortMessage(R.string.mfplus_no_tmd5s_connection_to_main_screen)
        ikeyActivity?.setMainMenuFragment(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; later binding?. calls then do nothing, but
        // requireNotNull reads of the inputs throw.
        binding = null
    }

    private fun goBack() {
        ikeyActivity?.hexKeyboard?.onBackPressed()
        // Does nothing when there is no ikeyActivity; otherwise it rebuilds the previous
        // destination from its bundle, or goes to the main menu when none was stored.
        ikeyActivity?.let { activity ->
            val previousDestinationBundle = destination.previousDestinationBundle
            if (previousDestinationBundle != null) {
                Destination.fromBundle(previousDestinationBundle).navigateDestination(activity)
            } else {
                ikeyActivity?.setMainMenuFragment(1)
            }
        }
    }

    override fun onBackPressed() {
        // A true result means the keyboard used the back press itself, so the fragment does not
        // navigate.
        if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) {
            return
        } else {
            goBack()
        }
    }

    /**
     * Always true, so the activity passes every back press to onBackPressed here.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun getFragmentTitle(): Int = R.string.mfplus_sl3mode_fragment_title
}
