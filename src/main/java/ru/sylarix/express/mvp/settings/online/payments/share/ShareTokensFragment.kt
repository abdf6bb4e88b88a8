/*
 * Runs a screen where the user sends tokens to a recipient picked by phone, e-mail or device
 * serial, and shows the current token balance. onCreateView injects dependencies, reads the
 * navigation Destination and its Params from the arguments, builds a UIState from saved state or
 * from those Params, and writes it into the views through updateUIState. onViewCreated creates the
 * presenter and wires the quick-amount links, the repeating plus/minus buttons, the serial input
 * filter and the recipient-type spinner. The transfer button reads the views back through
 * getUIState and passes that state to presenter.requestTransfer, and the presenter answers through
 * updateUIState, onSuccess and onError. The presenter is subscribed in onResume and when the
 * fragment is shown, and unsubscribed in onPause and when it is hidden.
 */
package ru.sylarix.express.mvp.settings.online.payments.share

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import java.text.MessageFormat

import javax.inject.Inject

import kotlin.math.min

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.TransferTokensFragmentBinding
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.settings.online.login.inputs.PhoneNumberFormattingPatchedTextWatcher
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.LocaleUtils
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.telephony.TelCodes
import ru.sylarix.express.view.NoRedLineTextInputEditText
import ru.sylarix.express.view.RepeatListener
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons

/**
 * Acts as the View side of ShareTokensContract; the views are the live state, and UIState is only
 * rebuilt from them on demand.
 */
class ShareTokensFragment : Fragment()
                          , IIKeyFragment
                          , IDestination
                          , ShareTokensContract.View {

    // ==============================================================================================
    //
    // INSTANCE VARIABLES
    //
    // ==============================================================================================
    private lateinit var presenter: ShareTokensContract.Presenter
    // Read from arguments in onCreateView; its paramsBundle supplies the Params and its
    // previousDestinationBundle decides where onBackPressed goes.
    private lateinit var destination: Destination.SecondaryDestination
    // Set in onCreateView; afterwards getUIState reads it only as the fallback for phone and
    // e-mail, and onSaveInstanceState checks whether it is initialized.
    private lateinit var uiState: ShareTokensContract.UIState
    // getUIState always copies userId and tokensBalance from here, so those two values never come
    // from the views.
    private lateinit var initialParameters: ShareTokensContract.Params
    // Non-null from onCreateView until onDestroyView; every access but two uses ?., so calls
    // arriving after the view is destroyed do nothing.
    private var binding: TransferTokensFragmentBinding? = null

    @Inject
    lateinit var icons: UIIcons

    // Filled by inject(this) in onCreateView and used in onViewCreated to style the quick-amount
    // labels as links.
    @Inject
    lateinit var textSpanner: TextSpanner

    // Each string is resolved on first use, which needs the fragment to be attached to a context.
    private val strInvalidTokenAmount by lazy { getString(R.string.ttok_transfer_invalid_token_amount) }
    private val strDescription by lazy { getString(R.string.ttok_description) }
    private val str20 by lazy { getString(R.string.ttok_20) }
    private val str100 by lazy { getString(R.string.ttok_100) }
    private val str200 by lazy { getString(R.string.ttok_200) }
    private val str1000 by lazy { getString(R.string.ttok_1000) }


    // ==============================================================================================
    //
    // FRAGMENT LIFECYCLE
    //
    // ==============================================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //Дагер все наши зависимости
        IkeyExpressApplication.getUIComponent().inject(this)

        //создаем биндинг на базе разметки
        binding = TransferTokensFragmentBinding.inflate(inflater, container, false)

        // The cast throws if the arguments hold another Destination kind, and requireNotNull
        // throws when no params bundle is present.
        destination = Destination.fromBundle(arguments) as Destination.SecondaryDestination
        val bundle = requireNotNull(destination.paramsBundle)
        initialParameters = ShareTokensContract.Params.fromBundle(bundle)
        // A restore reads the bundle that onSaveInstanceState wrote under the same canonical-name
        // key; a fresh start derives the state from the Params.
        uiState = if (savedInstanceState != null) {
            ShareTokensContract.UIState.fromBundle(savedInstanceState.getBundle(ShareTokensContract::class.java.canonicalName))
        } else {
            ShareTokensContract.UIState.fromParameters(initialParameters)
        }

        // binding was assigned just above, so binding!! does not throw here.
        binding?.ttfTel?.addTextChangedListener(PhoneNumberFormattingPatchedTextWatcher(binding!!.ttfTel, requireContext()))

        //иконка попапа
        val warningIco = getWarningIcon(R.drawable.kf_alert, Icons.COLOR_WHITE, 48)
        binding?.ttfWarningIco?.setImageDrawable(warningIco)

        //телефон
        val country = LocaleUtils.detectCountry(requireContext(), "RU")
        // The country comes from the device locale, with "RU" used when none is detected, and is
        // mapped to its dialling code.
        val telCode = TelCodes.stateTelCodeForStateISO3116A2(country)
        // On a fresh start the phone field begins with the detected country's dialling code.
        if (savedInstanceState == null) {
            uiState = uiState.copy(phone = telCode)
        }

        updateUIState(uiState)

        // Still the binding inflated above, so the !! does not throw.
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is created for each view and attached to this fragment before any
        // listener can call it.
        presenter = ShareTokensPresenter().attach(this)

        binding?.ttf20Tokens?.text = textSpanner.createLinkSpan(str20, requireContext())
        binding?.ttf100Tokens?.text = textSpanner.createLinkSpan(str100, requireContext())
        binding?.ttf200Tokens?.text = textSpanner.createLinkSpan(str200, requireContext())
        binding?.ttf1000Tokens?.text = textSpanner.createLinkSpan(str1000, requireContext())

        // Each quick-amount link writes its amount and puts the cursor after the last digit, which
        // is 2 for "20" and 4 for "1000".
        binding?.ttf20Tokens?.setOnClickListener {
            binding?.ttfTokens?.setText("20")
            binding?.ttfTokens?.setSelection(2)
        }
        binding?.ttf100Tokens?.setOnClickListener {
            binding?.ttfTokens?.setText("100")
            binding?.ttfTokens?.setSelection(3)
        }
        binding?.ttf200Tokens?.setOnClickListener {
            binding?.ttfTokens?.setText("200")
            binding?.ttfTokens?.setSelection(3)
        }
        binding?.ttf1000Tokens?.setOnClickListener {
            binding?.ttfTokens?.setText("1000")
            binding?.ttfTokens?.setSelection(4)
        }

        //кнопки минус и плюс
        binding?.ttfMinusButton?.setOnClickListener { tokensMinus() }
        // Both a click listener and a RepeatListener are attached, so holding the button repeats
        // the same step.
        binding?.ttfMinusButton?.setOnTouchListener(RepeatListener(400, 100) { tokensMinus() })
        binding?.ttfPlusButton?.setOnClickListener { tokensPlus() }
        binding?.ttfPlusButton?.setOnTouchListener(RepeatListener(400, 100) { tokensPlus() })

        //отмена
        binding?.ttfCancelButton?.setOnClickListener { onBackPressed() }

        //перевод токенов
        binding?.ttfTransferButton?.setOnClickListener {
            // This local shadows the uiState field and holds the values currently in the views.
            val uiState = getUIState()
            // Text that does not parse gives 0 through the tokens extension and is rejected here;
            // no upper limit is checked at this point.
            if (uiState.tokens < 1) {
                activity.shortMessage(strInvalidTokenAmount)
                return@setOnClickListener
            }
            presenter.requestTransfer(uiState)
        }

        //серийник умеет только хорошие ascii
        binding?.ttfSerial?.filters =
            arrayOf(InputFilter { source, start, end, _, _, _ ->
                if (source != null) {
                    // Only the inserted slice is filtered, leaving ASCII letters, digits and
                    // spaces, so pasting "ab-12_C" inserts "ab12C".
                    val builderSource = source.subSequence(start, end)
                    builderSource.replace(Regex("[^A-Za-z0-9 ]"), "")
                } else {
                    null
                }
            })


        val spinner = binding?.ttfTypeSpinner
        // Positions 0, 1 and 2 show the phone, e-mail and serial hint respectively; any other
        // position leaves the hints as they are.
        spinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        binding?.ttfTelHint?.visibility = View.VISIBLE
                        binding?.ttfMailHint?.visibility = View.GONE
                        binding?.ttfSerialHint?.visibility = View.GONE
                    }
                    1 -> {
                        binding?.ttfTelHint?.visibility = View.GONE
                        binding?.ttfMailHint?.visibility = View.VISIBLE
                        binding?.ttfSerialHint?.visibility = View.GONE
                    }
                    2 -> {
                        binding?.ttfTelHint?.visibility = View.GONE
                        binding?.ttfMailHint?.visibility = View.GONE
                        binding?.ttfSerialHint?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // uiState is lateinit and is set in onCreateView, so the check avoids a throw when saving
        // happens earlier. The saved values are read from the views through getUIState; phone and
        // e-mail fall back to the field once the view is gone.
        if (::uiState.isInitialized) {
            outState.putBundle(ShareTokensContract::class.java.canonicalName, getUIState().toBundle())
        }
    }

    // Covers show/hide transactions, which do not trigger onPause/onResume; those two callbacks
    // cover the normal lifecycle.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isHidden) {
            presenter.subscribe()
        } else {
            presenter.unsubscribe()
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
        // Releases the views; after this every ?. access through binding is skipped.
        binding = null
    }

    // ==============================================================================================
    //
    // CONTRACT
    //
    // ==============================================================================================
    override fun onSuccess(message: String) {
        // The message is shown before navigating back.
        longMessage(message)
        onBackPressed()
    }

    override fun onError(message: String) {
        shortMessage(message)
    }

    // Rewrites every input from the given state while trying to keep each cursor position.
    override fun updateUIState(uiState: ShareTokensContract.UIState) {
        if (uiState.errorMessage != null) {
            binding?.ttfWarningText?.text = uiState.errorMessage
            binding?.ttfWarningLayout?.visibility = View.VISIBLE
        } else {
            binding?.ttfWarningText?.text = null
            binding?.ttfWarningLayout?.visibility = View.GONE
        }

        binding?.ttfTypeSpinner?.setSelection(uiState.selection)
        val telPos= binding?.ttfTel?.selectionStart ?: 0
        binding?.ttfTel?.setText(uiState.phone)
        // The old cursor is clamped to the new text length: a cursor at 5 with a new 3-character
        // text ends at 3.
        binding?.ttfTel?.setSelection(min(uiState.phone?.length ?: 0, telPos))

        val mailPos= binding?.ttfMail?.selectionStart ?: 0
        binding?.ttfMail?.setText(uiState.email)
        binding?.ttfMail?.setSelection(min(uiState.email?.length ?: 0, mailPos))

        val deviceSerialPos= binding?.ttfSerial?.selectionStart ?: 0
        binding?.ttfSerial?.setText(uiState.deviceSerial)
        binding?.ttfSerial?.setSelection(min(uiState.deviceSerial?.length ?: 0, deviceSerialPos))

        val tokensPos = binding?.ttfTokens?.selectionStart ?: 0
        val tokensText = uiState.tokens.toString(10)
        binding?.ttfTokens?.setText(tokensText)
        binding?.ttfTokens?.setSelection(min(tokensText.length, tokensPos))

        // MessageFormat places the balance, in decimal, into the {0} placeholder of the
        // description.
        val description = MessageFormat.format(strDescription, uiState.tokensBalance.toString(10))
        binding?.ttfDesc?.text = description

        // While a request is in flight all inputs and the transfer button are disabled; the cancel
        // button stays enabled.
        val inProgress = uiState.requestingServer
        binding?.ttfTransferButton?.isEnabled = !inProgress
        binding?.ttfMinusButton?.isEnabled = !inProgress
        binding?.ttfPlusButton?.isEnabled = !inProgress
        binding?.ttfTokens?.isEnabled = !inProgress
        binding?.ttfMail?.isEnabled = !inProgress
        binding?.ttfTel?.isEnabled = !inProgress
        binding?.ttfSerial?.isEnabled = !inProgress
        binding?.ttfTypeSpinner?.isEnabled = !inProgress

    }

    override fun getUIState(): ShareTokensContract.UIState {
        val userId = initialParameters.userId
        val tokensBalance = initialParameters.tokensBalance
        // The error text is carried over only while the warning is visible.
        val errorMessage = if (binding?.ttfWarningLayout?.visibility == View.VISIBLE){
            binding?.ttfWarningText?.text?.toString()
        } else {
            null
        }
        val selection = binding?.ttfTypeSpinner?.selectedItemPosition ?: 0
        // Once the view is gone these fall back: selection 0, phone and e-mail from the uiState
        // field, serial null, tokens 20.
        val phone = binding?.ttfTel?.text?.toString() ?: uiState.phone
        val email = binding?.ttfMail?.text?.toString() ?: uiState.email
        val deviceSerial = binding?.ttfSerial?.text?.toString()
        // With the view present, empty or non-numeric text gives 0, not 20.
        val tokens = binding?.ttfTokens?.tokens ?: 20
        //запросы всегда изначально
        val requestingServer = false

        // requestingServer is always false here, so saving or rebuilding the state never restores
        // the disabled, in-progress look.
        return ShareTokensContract.UIState(
            userId,
            tokensBalance,
            errorMessage,
            selection,
            phone,
            email,
            deviceSerial,
            tokens,
            requestingServer
        )
    }

    // ==============================================================================================
    //
    // IIKeyFragment
    //
    // ==============================================================================================
    override fun getFragmentTitle(): Int = R.string.ttok_title

    // Returning true sends the back press to onBackPressed below.
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    // Goes to the stored previous destination, or else to the main menu; nothing happens while
    // ikeyActivity is null.
    override fun onBackPressed() {
        ikeyActivity?.let {
            val previousDestination = destination.previousDestinationBundle
            if (previousDestination != null) {
                Destination.fromBundle(previousDestination).navigateDestination(it)
            } else {
                //возвращаемся в главную менюшку
                it.setMainMenuFragment(1L)
            }
        }
    }

    // ==============================================================================================
    //
    // PRIVATE
    //
    // ==============================================================================================

    private fun tokensMinus() {
        // Keeps only the digits before parsing, so "1,000" reads as 1000; a digit string too long
        // for Int gives null and is treated as 0.
        fun s2i(v: CharSequence?): Int? = v?.toString()?.filter { it.isDigit() }?.toIntOrNull(10)
        val oldValue = s2i(binding?.ttfTokens?.text) ?: 0
        // The result is kept between 20 and 100000 and rounded down to a multiple of 20: 130
        // becomes 110 and then 100, and 30 becomes 10 and is raised to 20.
        var newValue = oldValue - 20
        if (newValue < 20)
            newValue = 20

        newValue = min(newValue, 100000)
        newValue -= newValue % 20
        binding?.ttfTokens?.setText(newValue.toString(10))
    }

    private fun tokensPlus() {
        fun s2i(v: CharSequence?): Int? = v?.toString()?.filter { it.isDigit() }?.toIntOrNull(10)
        val oldValue = s2i(binding?.ttfTokens?.text) ?: 0
        // The same limits apply: 35 becomes 55 and then 40, and 99990 becomes 100010, is capped at
        // 100000 and stays there because it is already a multiple of 20.
        var newValue = oldValue + 20
        if (newValue < 20)
            newValue = 20

        newValue = min(newValue, 100000)
        newValue -= newValue % 20
        binding?.ttfTokens?.setText(newValue.toString(10))
    }

    private fun getWarningIcon(res: Int, color: Int, dimension: Int): Drawable {
        // The !! throws if the resource does not resolve to a drawable.
        val iconDrawable = AppCompatResources.getDrawable(requireContext(), res)!!

        DrawableCompat.setTint(iconDrawable, color)
        // Converts the size from dp to pixels: 48 dp at density 2.0 gives 96 px.
        val iconSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension.toFloat(), requireContext().resources.displayMetrics)
                .toInt()
        // Square bounds from the origin, sized to the converted pixel value.
        iconDrawable.setBounds(0, 0, iconSize, iconSize)
        iconDrawable.invalidateSelf()

        return iconDrawable
    }

    // Unlike s2i this parses the whole text without filtering, so "1 000", empty text or an
    // overflowing number gives 0, while "-5" gives -5, which the transfer button then rejects.
    private val NoRedLineTextInputEditText.tokens: Int
        get() {
            val txt = this.text?.toString()
            return kotlin.runCatching { txt?.toInt(10) }.getOrNull() ?: 0
        }

}
