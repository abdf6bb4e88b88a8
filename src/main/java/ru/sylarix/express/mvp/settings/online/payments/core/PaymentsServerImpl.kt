/*
 * Fetches user contact details and opens payment orders through the key server's payment
 * endpoints, turning every outcome other than success into a RequestException that carries a
 * localized message. Each suspend method runs on Dispatchers.IO and checks two things in order:
 * the result must be a ServerResult.Result, and its error field must be 0. Either failure goes
 * through errorDescriptionForState, which picks the message and the cause. The callback overloads
 * run the suspend lookups on the shared CoroutineLauncher and report back on Dispatchers.Main, and
 * abort stops that same launcher.
 */
package ru.sylarix.express.mvp.settings.online.payments.core

import android.content.Context

import java.text.MessageFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.R
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.payments.TBankPaymentsController
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.RequestException
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * All callback requests share the single injected coroutineLauncher, so abort acts on whatever
 * that launcher is running for this instance.
 */
class PaymentsServerImpl internal constructor(
    private val context: Context,
    private val server: IKeyServerClient,
    private val coroutineLauncher: CoroutineLauncher,
    private val l: ILogger
): IPaymentsServer {

    init {
        // This runs in init, before any request can be made, so every log line below is written
        // after the tag is set on the injected logger.
        l.setTag("TBankPaymentMethodProvider")
    }

    /**
     * Each message is read from resources on first access only, so a request that succeeds never
     * loads any of them; the app, HTTP and internal messages are used as MessageFormat patterns
     * with a numeric argument.
     */
    private val strAppError: String by lazy { context.getString(R.string.af_serr_app_error) }
    private val strHTTPCodeError: String by lazy { context.getString(R.string.af_serr_http_error) }
    private val strCancelled: String by lazy { context.getString(R.string.af_serr_cancelled) }
    private val strNetError: String by lazy { context.getString(R.string.af_serr_net_error) }
    private val strInternalError: String by lazy { context.getString(R.string.af_serr_internal_error) }

    private val strUserNotFound: String by lazy { context.getString(R.string.af_serr_user_not_found) }
    private val strDeviceNotFound: String by lazy { context.getString(R.string.af_serr_device_not_found) }
    private val strUserDeviceNotFound: String by lazy { context.getString(R.string.af_serr_user_device_not_found) }
    private val strIncorrectTokenAmount: String by lazy { context.getString(R.string.af_serr_incorrect_tokens_amount) }
    private val strInternalErrorNoPaymentURL: String by lazy { context.getString(R.string.af_serr_no_payment_url)}

    /**
     * Maps a failed ServerResult to a pair of message and cause; the cause is non-null only for
     * the HTTPOrIOException branch, which keeps the network throwable so callers can pass it on.
     */
    @Suppress("SameParameterValue")
    private fun errorDescriptionForState(response: ServerResult<TBankPaymentsController.Response>, type: String): Pair<String, Throwable?> {
        return when(response) {
            is ServerResult.CancellationException -> {
                l.i("$type: cancelled or timeout")
                Pair(strCancelled, null)
            }
            is ServerResult.AppError -> {
                l.e("$type: App error ${response.errorCode}, errorMessage: ${response.errorMessage}")
                Pair(MessageFormat.format(strAppError, response.errorCode), null)
            }
            is ServerResult.Result -> {
                val value = response.value
                // The Result branch is reached when a caller found a nonzero error, and the value
                // is checked at runtime before its error field is read; a mismatched type is
                // reported as internal code 14.
                if (value !is TBankPaymentsController.Response) {
                    l.e("$type: Unexpected response type")
                    Pair(MessageFormat.format(strInternalError, 14), null)
                }
                else {
                    l.e("$type: App error ${value.error}")
                    // Server error codes map to fixed messages. For example, error 2 gives
                    // strUserDeviceNotFound, while error 9 has no case of its own and becomes
                    // strAppError formatted with 9.
                    Pair(when(value.error) {
                        3, 5 -> strUserNotFound
                        2, 1 -> strUserDeviceNotFound
                        4 -> strDeviceNotFound
                        7 -> strIncorrectTokenAmount
                        else -> MessageFormat.format(strAppError, value.error)
                    }, null)
                }
            }
            is ServerResult.HTTPError -> {
                l.e("$type: HTTP error: ${response.httpCode}")
                Pair(MessageFormat.format(strHTTPCodeError, response.httpCode), null)
            }
            is ServerResult.HTTPOrIOException<*> -> {
                // This is logged at info level with the throwable attached, and it is the only
                // branch that passes a cause on in the pair.
                l.i("$type: IOError", response.tr)
                Pair(strNetError, response.tr)
            }
            is ServerResult.UnexpectedAppResponseType -> {
                l.e("$type: Unexpected response type")
                // The internal codes 11, 12 and 14 tell the three unexpected-response cases apart
                // in the message the user sees.
                Pair(MessageFormat.format(strInternalError, 11), null)
            }
            is ServerResult.UnexpectedAppResponse -> {
                l.e("$type: Unexpected response")
                Pair(MessageFormat.format(strInternalError, 12), null)
            }
        }
    }

    /**
     * Returns UserInfo with the given serial echoed back and userId left null; the phone and email
     * come from the server response.
     */
    override suspend fun provideUserNfoByDeviceSerial(deviceSerial: String): UserInfo {
        val type = "User NFO by device serial"
        return withContext(Dispatchers.IO) {
            try {
                val response = server.payments.getUserDetailsByDeviceSerial(deviceSerial)
                if (response !is ServerResult.Result)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                // Reached only for a Result, so the value is non-null here or the !! throws; that
                // throw falls to the generic catch and becomes internal error 15.
                if (response.value!!.error != 0)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                UserInfo(
                    phone = response.value?.phone,
                    email = response.value?.email,
                    userId = null,
                    serial = deviceSerial
                )
            }
            catch (re: RequestException) {
                throw re
            }
            catch (t: Throwable) {
                // Any other failure, such as a client exception or the !! above, is logged and
                // wrapped with internal code 15, the code specific to this lookup.
                l.e("$type: Exception caught", t)
                throw RequestException(MessageFormat.format(strInternalError, 15), t)
            }
        }
    }

    /**
     * Mirrors the serial lookup: userId echoes the argument, serial stays null, and unexpected
     * failures are wrapped with internal code 14.
     */
    override suspend fun provideUserNfoByUserID(userID: String): UserInfo {
        val type = "User NFO by user id"
        return withContext(Dispatchers.IO) {
            try {
                val response = server.payments.getUserDetailsByUserId(userID)
                if (response !is ServerResult.Result)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                if (response.value!!.error != 0)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                UserInfo(
                    phone = response.value?.phone,
                    email = response.value?.email,
                    userId = userID,
                    serial = null
                )
            }
            catch (re: RequestException) {
                throw re
            }
            catch (t: Throwable) {
                l.e("$type: Exception caught", t)
                throw RequestException(MessageFormat.format(strInternalError, 14), t)
            }
        }
    }

    /**
     * Opens an order for tokensAmount tokens using the email and phone from userNfo, and returns
     * the payment URL the server sends back.
     */
    override suspend fun createOrderByUserId(
        userID: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String
    ): String {
        val type = "Create order by user id"
        return withContext(Dispatchers.IO) {
            try {
                val response = server.payments.openOrderByUserId(
                    tokens = tokensAmount,
                    userId = userID,
                    email = userNfo.email,
                    phone = userNfo.phone,
                    successUrl = successDeepLink,
                    failUrl = failDeepLink
                )
                if (response !is ServerResult.Result)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                if (response.value!!.error != 0)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                // A success with no paymentUrl still fails; this RequestException passes through
                // the catch below unchanged.
                return@withContext response.value?.paymentUrl ?: throw RequestException(strInternalErrorNoPaymentURL, null)
            }
            catch (re: RequestException) {
                throw re
            }
            catch (t: Throwable) {
                l.e("$type: Exception caught", t)
                throw RequestException(MessageFormat.format(strInternalError, 14), t)
            }
        }
    }

    /**
     * Same flow as createOrderByUserId, keyed by device serial; unexpected failures are also
     * wrapped with internal code 14.
     */
    override suspend fun createOrderByDeviceSerial(
        deviceSerial: String,
        userNfo: UserInfo,
        tokensAmount: Int,
        successDeepLink: String,
        failDeepLink: String
    ): String {
        val type = "Create order by device serial"
        return withContext(Dispatchers.IO) {
            try {
                val response = server.payments.openOrderByDeviceSerial(
                    tokens = tokensAmount,
                    deviceSerial = deviceSerial,
                    email = userNfo.email,
                    phone = userNfo.phone,
                    successUrl = successDeepLink,
                    failUrl = failDeepLink
                )
                if (response !is ServerResult.Result)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                if (response.value!!.error != 0)
                    throw errorDescriptionForState(response, type).let { RequestException(it.first, it.second) }

                return@withContext response.value?.paymentUrl ?: throw RequestException(strInternalErrorNoPaymentURL, null)
            }
            catch (re: RequestException) {
                throw re
            }
            catch (t: Throwable) {
                l.e("$type: Exception caught", t)
                throw RequestException(MessageFormat.format(strInternalError, 14), t)
            }
        }
    }

    /**
     * The callback form calls the suspend overload with the same name, which turns every failure
     * it reports into a RequestException, so only that type is caught here.
     */
    override fun provideUserNfoByDeviceSerial(
        deviceSerial: String,
        onSuccess: (UserInfo) -> Unit,
        onFail: (String?, Throwable?) -> Unit
    ) {
        coroutineLauncher.launch {
            try {
                val result = provideUserNfoByDeviceSerial(deviceSerial)
                // Both onSuccess and onFail run on Dispatchers.Main, so callers receive results on
                // the main thread even though the request itself ran on IO.
                withContext(Dispatchers.Main) {
                    onSuccess(result)
                }
            }
            catch (re: RequestException) {
                withContext(Dispatchers.Main) {
                    // errDesc is the localized message and originalTr is the cause; the cause is
                    // non-null for network errors and for exceptions wrapped by the generic catch.
                    onFail(re.errDesc, re.originalTr)
                }
            }
        }
    }

    /**
     * Same as the serial variant, using the user-id lookup, so a failure not already mapped to a
     * server message carries internal code 14.
     */
    override fun provideUserNfoByUserId(
        userID: String,
        onSuccess: (UserInfo) -> Unit,
        onFail: (String?, Throwable?) -> Unit
    ) {
        coroutineLauncher.launch {
            try {
                val result = provideUserNfoByUserID(userID)
                withContext(Dispatchers.Main) {
                    onSuccess(result)
                }
            }
            catch (re: RequestException) {
                withContext(Dispatchers.Main) {
                    onFail(re.errDesc, re.originalTr)
                }
            }
        }
    }

    /**
     * This stops the launcher shared by both callback lookups; the suspend methods are not
     * launched through it.
     */
    override fun abort() {
        coroutineLauncher.stop()
    }

}
