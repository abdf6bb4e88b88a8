/*
 * Validates a token-transfer request taken from the screen's UI state, normalizes the recipient
 * field for the chosen mode (email, device serial or phone), sends it to the server in a coroutine
 * and turns the integer result into an updated UI state. attach must run first because it performs
 * injection and sets the view; subscribe then binds uiLiveData to the view, and unsubscribe stops
 * the coroutine and detaches it. Validation failures and results are published as copies of the
 * submitted UIState with errorMessage and requestingServer changed. The inProgress flag keeps a
 * second request from starting while one is outstanding.
 */
package ru.sylarix.express.mvp.settings.online.payments.share

import android.content.Context
import android.util.Patterns
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.CoroutineLauncher
import java.text.MessageFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareTokensPresenter : ShareTokensContract.Presenter {
    @Inject
    lateinit var client: IKeyServerClient

    @Inject
    lateinit var context: Context

    internal lateinit var view: ShareTokensContract.View

    /**
     * Holds only the ten digits, so a leading '+', spaces, brackets and dashes are all dropped by
     * removePhoneDecorations.
     */
    private val telAllowedCharsPlus = "1234567890".toCharArray()
    /**
     * Lowercase ASCII letters and digits; normalizeDeviceSerial lowercases before filtering, so
     * uppercase input survives while separators are removed.
     */
    private val serialAllowedChars = "0123456789qwertyuiopasdfghjklzxcvbnm"

    internal val uiLiveData = MutableLiveData<ShareTokensContract.UIState>()
    /**
     * Set just before launching the request and cleared on the main thread after a result, in the
     * catch block or in unsubscribe; while true, requestTransfer rejects new calls.
     */
    internal val inProgress = AtomicBoolean(false)

    private val cLauncher = CoroutineLauncher()

    /**
     * These strings are lazy because context is a lateinit injected in attach; reading one before
     * attach throws UninitializedPropertyAccessException.
     */
    private val strInvalidEmail by lazy { context.getString(R.string.ttok_transfer_invalid_email) }
    private val strPhoneNumIsInvalid by lazy { context.getString(R.string.ttok_transfer_invalid_phone) }
    private val strInputAtLeast6SerialChars by lazy { context.getString(R.string.ttok_transfer_invalid_serial) }

    internal val strApiError by lazy { context.getString(R.string.ttok_transfer_request_error) }
    internal val strApiSuccess by lazy { context.getString(R.string.ttok_transfer_success) }
    internal val strUnableToTransferLessThan0Tokens by lazy { context.getString(R.string.ttok_unable_to_transfer_le0_tokens) }
    internal val strUnSufficientFunds by lazy { context.getString(R.string.ttok_not_enough_tokens) }
    private val strOtherOperationInProcess by lazy { context.getString(R.string.ttok_other_operation_in_progress) }
    internal val strMoreThanOneDeviceSerial by lazy { context.getString(R.string.ttok_more_tan_one_serial) }

    /**
     * Used as a MessageFormat pattern that receives two arguments: the recipient kind string and
     * the search text.
     */
    internal val strRecipientNotFoundPattern by lazy { context.getString(R.string.ttok_recipient_not_found) }
    internal val strRecipientNotFoundEmail by lazy { context.getString(R.string.ttok_recipient_email) }
    internal val strRecipientNotFoundPhone by lazy { context.getString(R.string.ttok_recipient_phone) }
    internal val strRecipientNotFoundSerial by lazy { context.getString(R.string.ttok_recipient_serial) }

    internal val strPayerIDNotFound by lazy { context.getString(R.string.ttok_payer_id_not_found) }
    internal val strPayerRecipientAreSame by lazy { context.getString(R.string.ttok_payer_and_recipient_are_same) }

    /**
     * Injection has to happen before anything touches client or the lazy strings; the LiveData is
     * seeded with the view's current state and the presenter is returned for chaining.
     */
    override fun attach(view: ShareTokensContract.View): ShareTokensPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        uiLiveData.value = view.getUIState()
        return this
    }

    /**
     * The view must also be a LifecycleOwner or the cast throws ClassCastException; null values
     * are skipped rather than forwarded.
     */
    override fun subscribe() {
        uiLiveData.value = view.getUIState()
        uiLiveData.observe(view as LifecycleOwner, { if (it != null) view.updateUIState(it) })
    }

    /**
     * The coroutine may be stopped before it reaches its main-thread block, so the busy flag and
     * requestingServer are reset here or the next request would be refused.
     */
    override fun unsubscribe() {
        cLauncher.stop()
        inProgress.set(false)
        uiLiveData.value = uiLiveData.value?.copy(requestingServer = false)
        uiLiveData.removeObservers(view as LifecycleOwner)
    }

    /**
     * Checks run in order: busy flag, balance, token count, then recipient field. With balance 5
     * and tokens 10 the insufficient-funds message is shown; with tokens 0 and balance 5 the
     * below-one message is shown.
     */
    override fun requestTransfer(ui: ShareTokensContract.UIState) {
        if (inProgress.get()) {
            view.onError(strOtherOperationInProcess)
            return
        }

        val userId = ui.userId
        val tokens = ui.tokens
        val tokensBalance = ui.tokensBalance
        val selection = ui.selection

        if (tokensBalance < tokens) {
            uiLiveData.value = ui.copy(errorMessage = strUnSufficientFunds)
            return
        }
        if (tokens < 1) {
            uiLiveData.value = ui.copy(errorMessage = strUnableToTransferLessThan0Tokens)
            return
        }

        // request option sent to the server: 0 - device serial, 1 - phone, 2 - email
        val option: Int
        // The display value is used only in the not-found message, while the request value is what
        // the server receives; they differ only for phone, where the display keeps the raw input.
        var cleanFieldDisplay = ""
        var cleanFieldRequest = ""

        // Maps the UI selection to the server option: 1 (email) sends 2, 2 (serial) sends 0, and
        // any other value is treated as phone and sends 1.
        when (selection) {
            1 -> {
                cleanFieldDisplay = ui.email?.trim() ?: ""
                cleanFieldRequest = ui.email?.trim() ?: ""
                val emailValidErr = validateEmail(cleanFieldRequest)
                if (emailValidErr != null) {
                    uiLiveData.value = ui.copy(errorMessage = emailValidErr)
                    return
                }
                option = 2
            }
            2 -> {
                // For example "AB-12 cd34" becomes "ab12cd34".
                cleanFieldDisplay = ui.deviceSerial?.let { normalizeDeviceSerial(it) } ?: ""
                cleanFieldRequest = ui.deviceSerial?.let { normalizeDeviceSerial(it) } ?: ""
                // Length is checked after normalization, so separators do not count toward the six
                // characters.
                if (cleanFieldRequest.length < 6) {
                    uiLiveData.value = ui.copy(errorMessage = strInputAtLeast6SerialChars)
                    return
                }
                option = 0
            }
            else -> {
                cleanFieldDisplay = ui.phone ?: ""
                // For example "+1 (555) 010-9999" is sent as "15550109999", eleven digits, which
                // passes the nine-digit minimum.
                cleanFieldRequest = ui.phone?.let { removePhoneDecorations(it) } ?: ""
                val phoneValidErr = validatePhoneNumber(cleanFieldRequest)
                if (phoneValidErr != null) {
                    uiLiveData.value = ui.copy(errorMessage = phoneValidErr)
                    return
                }
                option = 1
            }
        }

        // Busy state is entered only after every check has passed, so a validation error never
        // leaves the screen marked as requesting.
        inProgress.set(true)
        uiLiveData.value = ui.copy(errorMessage = null, requestingServer = true)

        cLauncher.launch {
            try {
                val transferToRecipientResult = client.payments.transferTokensToRecipient(
                    userId, tokens, option, cleanFieldRequest
                )

                // LiveData.setValue must be called on the main thread, so the flag reset and every
                // result update are done inside this block.
                withContext(Dispatchers.Main) {
                    inProgress.set(false)

                    // Codes 0, 1, 2, 3, 4, 5 and 7 each map to a specific message; any other code,
                    // including 6, shows the generic request error.
                    when (transferToRecipientResult) {
                        0 -> {
                            uiLiveData.value = ui.copy(errorMessage = null, requestingServer = false)
                            view.onSuccess(strApiSuccess)
                        }
                        1 -> {
                            uiLiveData.value =
                                ui.copy(errorMessage = strMoreThanOneDeviceSerial, requestingServer = false)
                        }
                        2 -> {
                            val strRecipient: String
                            val strSearchCriteria: String

                            when (selection) {
                                2 -> {
                                    strRecipient = strRecipientNotFoundSerial
                                    // A serial longer than 31 characters gets '*' appended in the
                                    // message; a 32-character serial is shown as those 32
                                    // characters followed by '*'.
                                    strSearchCriteria = if (cleanFieldDisplay.length > 31)
                                        "${cleanFieldDisplay}*"
                                    else
                                        cleanFieldDisplay
                                }
                                1 -> {
                                    strRecipient = strRecipientNotFoundEmail
                                    strSearchCriteria = cleanFieldDisplay
                                }
                                else -> {
                                    strRecipient = strRecipientNotFoundPhone
                                    strSearchCriteria = cleanFieldDisplay
                                }
                            }

                            uiLiveData.value = ui.copy(
                                errorMessage = MessageFormat.format(
                                    strRecipientNotFoundPattern, strRecipient, strSearchCriteria
                                ),
                                requestingServer = false
                            )
                        }
                        3 -> {
                            uiLiveData.value = ui.copy(
                                errorMessage = strUnSufficientFunds,
                                requestingServer = false
                            )
                        }
                        4 -> uiLiveData.value = ui.copy(
                            errorMessage = strPayerIDNotFound,
                            requestingServer = false
                        )
                        5 -> uiLiveData.value = ui.copy(
                            errorMessage = strPayerRecipientAreSame,
                            requestingServer = false
                        )
                        7 -> uiLiveData.value = ui.copy(
                            errorMessage = strUnableToTransferLessThan0Tokens,
                            requestingServer = false
                        )
                        else -> {
                            uiLiveData.value = ui.copy(errorMessage = strApiError, requestingServer = false)
                        }
                    }
                }
            } catch (e: Throwable) {
                uiLiveData.value = ui.copy(errorMessage = strApiError, requestingServer = false)
                inProgress.set(false)
            }
        }
    }

    /**
     * The input is stripped again, so formatted input also works; fewer than nine digits fails, so
     * "12345678" is rejected.
     */
    private fun validatePhoneNumber(phoneNumber: String): String? {
        val strippedNumber = removePhoneDecorations(phoneNumber)
        if (strippedNumber.length < 9) {
            return strPhoneNumIsInvalid
        }
        return null
    }

    /**
     * An empty address is rejected first, then the rest must fully match Android's EMAIL_ADDRESS
     * pattern.
     */
    private fun validateEmail(userMail: String): String? =
        if (userMail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(userMail).matches())
            strInvalidEmail
        else
            null

    private fun normalizeDeviceSerial(value: String): String {
        val temp = value.trim().lowercase(Locale.ROOT)
        return temp.filter { serialAllowedChars.contains(it) }
    }

    private fun removePhoneDecorations(value: String): String {
        val temp = value.trim()
        return temp.filter { telAllowedCharsPlus.contains(it) }
    }
}
