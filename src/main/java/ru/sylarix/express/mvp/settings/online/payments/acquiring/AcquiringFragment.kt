/*
 * Screen for buying tokens: it collects a phone number, an email and a token amount, checks them,
 * and then asks the presenter to request payment. onCreateView reads the destination and its
 * Params from the arguments. It restores a UIState from saved state or builds one from those
 * Params, then renders it into the fields. onViewCreated creates the presenter with this fragment
 * as its view and wires the quick-amount links, the plus/minus stepping, cancel and pay. The
 * presenter reads the fields through getUIState and answers through updateUIState, onSuccess and
 * onError, while resume/pause and hidden changes subscribe and unsubscribe it.
 */
package ru.sylarix.express.mvp.settings.online.payments.acquiring

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.AcquiringFragmentBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.settings.online.login.inputs.PhoneNumberFormattingPatchedTextWatcher
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract.Params
import ru.sylarix.express.mvp.settings.online.payments.acquiring.AcquiringContract.UIState
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.LocaleUtils
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.telephony.TelCodes
import ru.sylarix.express.view.RepeatListener

/**
 * Acts as the contract's view; binding exists only between onCreateView and onDestroyView, so
 * every view access goes through safe calls.
 */
class AcquiringFragment : Fragment(), IIKeyFragment, AcquiringContract.View, IDestination {


    /**
     * Filled by injection in onCreate and used to turn the quick-amount labels into link-styled
     * text.
     */
    @Inject
    lateinit var textSpanner: TextSpanner

    /**
     * Decoded from the fragment arguments; its paramsBundle must be non-null, and its
     * previousDestinationBundle decides where back navigation goes.
     */
    private lateinit var destination: Destination.SecondaryDestination

    // to be set BEFORE presenter is set
    private lateinit var initialParameters: Params
    /**
     * Created in onViewCreated; the lifecycle callbacks below call subscribe and unsubscribe on
     * it.
     */
    private lateinit var presenter: AcquiringContract.Presenter

    /**
     * Last known form state; getUIState overwrites it with the current field values each time it
     * is called.
     */
    private lateinit var uiState: AcquiringContract.UIState

    private var binding: AcquiringFragmentBinding? = null

    // ---------------------------  Error messages -----------------------------------------------

    private val strInvalidTokenAmount by lazy { getString(R.string.af_incorrect_value) }
    private val strInvalidEmail by lazy { getString(R.string.smkusr_bad_mail) }
    private val strPhoneBumIsInvalid by lazy { getString(R.string.smkusr_bad_tel) }

    // --------------------------- Links for popular token buys ----------------------------------

    private val str20 by lazy { getString(R.string.af_20) }
    /**
     * Labels for the quick-amount links; clicking one writes the matching number into the amount
     * field.
     */
    private val str100 by lazy { getString(R.string.af_100) }
    private val str200 by lazy { getString(R.string.af_200) }
    private val str1000 by lazy { getString(R.string.af_1000) }

    // ---------------------------  Allowed symbols for phone number validation ------------------

    private val telAllowedCharsPlus = "1234567890+".toCharArray()

    // =================================== Flow ========================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so textSpanner is set before any view is built.
        IkeyExpressApplication.getUIComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val binding = AcquiringFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        // The cast throws if the arguments carry a destination of another kind.
        destination = Destination.fromBundle(arguments) as Destination.SecondaryDestination
        initialParameters = Params.fromBundle(requireNotNull(destination.paramsBundle))

        // Saved state takes priority over the initial parameters, so values typed by the user
        // survive recreation.
        uiState = if (savedInstanceState != null) {
            UIState.fromBundle(savedInstanceState.getBundle(AcquiringContract::class.java.canonicalName))
        } else {
            UIState.fromParameters(initialParameters)
        }

        // render phone field with mask
        binding.afTel.addTextChangedListener(PhoneNumberFormattingPatchedTextWatcher(binding.afTel, requireContext()))
        // getting phone code
        val countryISO3116A2 = LocaleUtils.detectCountry(requireContext(), "RU")
        // Dial code for the country detected from the locale, with "RU" as the fallback country.
        val telcode = TelCodes.stateTelCodeForStateISO3116A2(countryISO3116A2)
        binding.afTel.setText(telcode)

        // Writes the chosen state into all fields, including the phone field set just above.
        updateUIState(uiState)

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter gets this fragment as its view; attach's result is cast to the presenter
        // contract.
        presenter = AcquiringPresenter().attach(this) as AcquiringContract.Presenter

        binding?.af20Tokens?.setText(textSpanner.createLinkSpan(str20, requireContext()))
        binding?.af100Tokens?.setText(textSpanner.createLinkSpan(str100, requireContext()))
        binding?.af200Tokens?.setText(textSpanner.createLinkSpan(str200, requireContext()))
        binding?.af1000Tokens?.setText(textSpanner.createLinkSpan(str1000, requireContext()))

        // Quick-amount links replace the amount text directly, without the clamping and rounding
        // that tokensMinus and tokensPlus apply.
        binding?.af20Tokens?.setOnClickListener {
            binding?.afTokens?.setText("20")
        }
        binding?.af100Tokens?.setOnClickListener {
            binding?.afTokens?.setText("100")
        }
        binding?.af200Tokens?.setOnClickListener {
            binding?.afTokens?.setText("200")
        }
        binding?.af1000Tokens?.setOnClickListener {
            binding?.afTokens?.setText("1000")
        }

        binding?.afMinusButton?.setOnClickListener { tokensMinus() }
        binding?.afMinusButton?.setOnTouchListener(RepeatListener(400, 100) {tokensMinus()})

        binding?.afPlusButton?.setOnClickListener { tokensPlus() }
        binding?.afPlusButton?.setOnTouchListener(RepeatListener(400, 100) {tokensPlus()})

        binding?.afCancelButton?.setOnClickListener {
            onBackPressed()
        }

        // Checks run in order (email, phone, amount); the first failure shows its message and
        // stops, and requestPayment runs only when all three pass. getUIState also syncs uiState
        // with the fields first.
        binding?.afPayButton?.setOnClickListener {
            val uistate: UIState = this.getUIState()
            var alertMsg = validateEmail(uistate.email ?: "")
            if (alertMsg != null) {
                activity.shortMessage(alertMsg)
                return@setOnClickListener
            }
            // The phone passed here is already reduced to digits by getUIState, so a leading plus
            // does not count toward the length check.
            alertMsg = validatePhoneNumber(uistate.phone ?: "")
            if (alertMsg != null) {
                activity.shortMessage(alertMsg)
                return@setOnClickListener
            }
            // A blank amount reaches this check as 0 and is rejected.
            if ( ! (uistate.tokens > 0) ) {
                activity.shortMessage(strInvalidTokenAmount)
                return@setOnClickListener
            }
            presenter.requestPayment()
        }
    }

    /**
     * Subtracts 20, clamps to 20..100000, then rounds down to a multiple of 20; for example "135"
     * gives 115 and then 100, and an empty field gives -20, which is clamped to 20.
     */
    private fun tokensMinus() {
        // an empty amount counts as zero
        ((binding?.afTokens?.text?.toString() ?: "").filter { it.isDigit() }.toIntOrNull() ?: 0)
                .let {
                    var newVal = (it - 20)
                    if (newVal < 20) newVal = 20
                    if (newVal > 100_000) newVal = 100_000
                    newVal -= (newVal % 20)
                    binding?.afTokens?.setText("$newVal")
                }
    }

    /**
     * Adds 20 with the same clamping and rounding; for example "135" gives 155 and then 140, and
     * "100000" gives 100020, which is clamped to 100000.
     */
    private fun tokensPlus() {
        // an empty amount counts as zero
        ((binding?.afTokens?.text?.toString() ?: "").filter { it.isDigit() }.toIntOrNull() ?: 0)
                .let {
                    var newVal = (it + 20)
                    if (newVal < 20) newVal = 20
                    if (newVal > 100_000) newVal = 100_000
                    newVal -= (newVal % 20)
                    binding?.afTokens?.setText("$newVal")
                }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // uiState is lateinit, so nothing is saved if onCreateView never ran.
        if (this::uiState.isInitialized)
            outState.putBundle(AcquiringContract::class.java.canonicalName, getUIState().toBundle())
    }

    /**
     * Showing or hiding the fragment starts or stops the presenter, just like resume and pause.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isHidden) {
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Goes to the previous destination when one is stored; if there is none, or
     * navigateDestination returns null, it opens the main menu. Nothing happens when
     * getIkeyActivity returns null.
     */
    override fun onBackPressed() {
        getIkeyActivity()?.let { ikeyActivity ->
            val navigatedTo = destination.previousDestinationBundle?.let {
                Destination.fromBundle(it).navigateDestination(ikeyActivity)
            }
            if (navigatedTo == null) {
                ikeyActivity.setMainMenuFragment(1L)
            }
        }
    }

    /**
     * On success the message is shown and the screen then leaves through the same path as the back
     * button.
     */
    override fun onSuccess(message: String) {
        activity?.shortMessage(message)
        onBackPressed()
    }

    override fun onError(message: String) {
        activity?.shortMessage(message)
    }

    /**
     * The pay button stays disabled while requestingServer is set.
     */
    override fun updateUIState(uiState: UIState) {
        binding?.afTel?.setText(uiState.phone)
        binding?.afMail?.setText(uiState.email)
        binding?.afTokens?.setText("${uiState.tokens}")
        binding?.afPayButton?.isEnabled = ! uiState.requestingServer
    }

    /**
     * Contract.
     *
     * @return an instance of [UIState] with the field with the latest values, accessible to user.
     */
    override fun getUIState(): UIState {
        // Uses the field text, or uiState.phone when there is no view, and keeps only digits;
        // blank becomes null. For example, "+7 (912) 345-67-89" becomes "79123456789".
        val tel = (binding?.afTel?.text?.toString() ?: uiState.phone ?: "").filter { it.isDigit() }.let { if (it.isBlank()) null else it }
        // The email is not trimmed; a blank value becomes null.
        val mail = (binding?.afMail?.text?.toString() ?: uiState.email ?: "").let { if (it.isBlank()) null else it }
        // если сумма пуста, разумно валидировать ее как нулевую.
        // в противном это валидировалось бы как вообще ни одна сумма
        val tokens = (binding?.afTokens?.text?.toString() ?: "${uiState.tokens}").let { if (it.isBlank()) "0"; else it }
                                        .filter { it.isDigit() }.toInt()
        // requestingServer is reset to false on every call.
        uiState = uiState.copy(phone = tel, email = mail, tokens = tokens, requestingServer = false)
        return uiState
    }

    // ================================== Helpers ======================================================================

    /**
     * Validating phone number according to rules.
     *
     * Contract.
     */
    private fun validatePhoneNumber(phoneNumber: String): String? {
        // Checks if phone number has enough allowed symbols
        val phone = phoneNumber.trim().filter { telAllowedCharsPlus.contains(it) }
        // Counts digits and plus signs after trimming; fewer than 10 is rejected, so "+7912" (5)
        // fails and "79123456789" (11) passes.
        val phoneLen = phone.length
        return when {
            phoneLen < 10 -> strPhoneBumIsInvalid
            else -> null
        }
    }

    /**
     * Contract.
     */
    private fun validateEmail(userMail: String): String? {
        // An empty email is rejected before the Android email-address pattern is applied.
        return when {
            userMail.isEmpty() -> strInvalidEmail
            Patterns.EMAIL_ADDRESS.matcher(userMail).matches() -> null
            else -> strInvalidEmail
        }
    }

    // =================================  Fragment contract ===========================================================

    override fun getFragmentTitle(): Int {
        return R.string.af_fragment_title
    }

    /**
     * Back presses go to this fragment's onBackPressed.
     */
    override fun shouldOnBackPressBeProcessedByFragment() = true
}
