/*
 * Wraps an IServerClient for payment calls: four methods build a TBankPaymentsController.Request
 * for a device serial or a user id and either look up user details or open an order, and one
 * method sends a TokenTransferController.Request. Each call goes through requestServer and then a
 * when over the result. An OperationServerResult is passed back as its inner value, a
 * ResponseServerResult is checked by getErrorResult against the expected response class name, and
 * anything else throws. The order methods return ServerResult values, while the transfer returns a
 * plain Int code.
 */
package ru.sylarix.express.services.repository.client.payments

import android.content.Context
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.payments.TBankPaymentsController
import ru.sylarix.express.services.repository.models.payments.TokenTransferController

/**
 * Holds no mutable state: both constructor values are read-only, and appContext is used only to
 * load the message pattern.
 */
class PaymentsClient(
    val serverClient   : IServerClient,

    val appContext     : Context
)  {

    /**
     * Loaded from resources on first access, so appContext must still be usable when the first
     * class mismatch is reported. As a MessageFormat pattern it receives the expected class name
     * as argument 0 and the actual one as argument 1.
     */
    private val strUnexpectedResponseClassPattern: String by lazy   { appContext.getString(R.string.https_ikeyshare_unexpected_response_pattern) }
    private val strCreateOrderRequestName: String by lazy   { "Order (NFO) creation error" }
    /**
     * Passed as the operation name to requestServer only in transferTokensToRecipient; the order
     * methods use strCreateOrderRequestName.
     */
    private val strTransferError: String by lazy { "Tokens transfer error" }

    /**
     * Compares canonical class names instead of using an is-check, because R is erased and the
     * callers' casts are unchecked. Returns null on a match. Otherwise it formats both names into
     * the pattern, wraps the text with createErrorString and the operation name, and returns
     * UnexpectedAppResponseType carrying the actual class name and both URLs.
     */
    private fun <R : Any> getErrorResult(r: ResponseServerResult<R>, operationName: String, expectedResponseClassName: String) : ServerResult.UnexpectedAppResponseType<R>?
    {
        if (expectedResponseClassName != r.r.javaClass.canonicalName)
        {
            val s = MessageFormat.format(strUnexpectedResponseClassPattern, expectedResponseClassName, r.r.javaClass.canonicalName)
            val s1 = serverClient.createErrorString(operationName, s)

            // requireNotNull throws IllegalArgumentException when the payload class has no
            // canonical name, as with anonymous or local classes.
            return ServerResult.UnexpectedAppResponseType(s1, requireNotNull(r.r.javaClass.canonicalName), r.url, r.baseUrl)
        }
        return null
    }


    /**
     * Sends a lookup with true and a token count of 1, identifying the user by serial. The success
     * and fail URLs are null because no order is opened. The timeout defaults to 15000 and is
     * handed unchanged to requestServer.
     */
    suspend fun getUserDetailsByDeviceSerial(deviceSerial: String, timeout: Long = 15_000) : ServerResult<TBankPaymentsController.Response>    {
        val request = TBankPaymentsController.Request(true, 1, serial = deviceSerial, successUrl = null, failUrl = null)
        var result = serverClient.requestServer<TBankPaymentsController.Response>(request, timeout, strCreateOrderRequestName)

        when (result) {
            is OperationServerResult ->     return result.r
            is ResponseServerResult  ->     {
                // Only the static type changes here; the real payload class is verified by
                // getErrorResult on the next step.
                result as ResponseServerResult<TBankPaymentsController.Response>

                val errorResult = getErrorResult(result, strCreateOrderRequestName, TBankPaymentsController.Response::class.java.canonicalName!!)

                if (errorResult != null)    return errorResult

                // Reached only after the class names matched. The is-check yields a typed payload
                // for the Result built below.
                if (result.r !is TBankPaymentsController.Response)
                    throw IllegalStateException("PaymentsClient.getUserDetailsByDeviceSerial illegal state exception")

                // Success keeps the URL and base URL from the response, so the caller sees which
                // endpoint answered.
                return ServerResult.Result(result.r, result.url, result.baseUrl)
            }
            else ->     {
                // Программа никогда не должна сюда попасть
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }

    /**
     * Opens an order: the request carries false and the caller's token count, optional email and
     * phone, and required success and fail URLs. The reply is handled exactly as in
     * getUserDetailsByDeviceSerial.
     */
    suspend fun openOrderByDeviceSerial(tokens: Int,
                            deviceSerial: String,
                            email: String? = null,
                            phone: String? = null,
                            successUrl: String,
                            failUrl: String,
                            timeout: Long = 15_000) : ServerResult<TBankPaymentsController.Response>    {
        val request = TBankPaymentsController.Request(false, tokens, serial = deviceSerial, email = email, phone = phone, successUrl = successUrl, failUrl = failUrl)
        var result = serverClient.requestServer<TBankPaymentsController.Response>(request, timeout, strCreateOrderRequestName)

        when (result) {
            is OperationServerResult ->     return result.r
            is ResponseServerResult  ->     {
                result as ResponseServerResult<TBankPaymentsController.Response>

                val errorResult = getErrorResult(result, strCreateOrderRequestName, TBankPaymentsController.Response::class.java.canonicalName!!)

                if (errorResult != null)    return errorResult


                if (result.r !is TBankPaymentsController.Response)
                    throw IllegalStateException("PaymentsClient.openOrderByDeviceSerial illegal state exception")

                return ServerResult.Result(result.r, result.url, result.baseUrl)
            }
            else ->     {
                // Программа никогда не должна сюда попасть
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }


    /**
     * Same lookup as getUserDetailsByDeviceSerial, but userId is passed positionally as the third
     * Request argument instead of the named serial.
     */
    suspend fun getUserDetailsByUserId(userId: String, timeout: Long = 15_000) : ServerResult<TBankPaymentsController.Response>    {
        val request = TBankPaymentsController.Request(true, 1, userId, successUrl = null, failUrl = null)
        var result = serverClient.requestServer<TBankPaymentsController.Response>(request, timeout, strCreateOrderRequestName)

        when (result) {
            is OperationServerResult ->     return result.r
            is ResponseServerResult  ->     {
                result as ResponseServerResult<TBankPaymentsController.Response>

                val errorResult = getErrorResult(result, strCreateOrderRequestName, TBankPaymentsController.Response::class.java.canonicalName!!)

                if (errorResult != null)    return errorResult

                if (result.r !is TBankPaymentsController.Response)
                    throw IllegalStateException("PaymentsClient.getUserDetailsByUserId illegal state exception")

                return ServerResult.Result(result.r, result.url, result.baseUrl)
            }
            else ->     {
                // Программа никогда не должна сюда попасть
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }

    /**
     * Order counterpart of getUserDetailsByUserId: it sends false, the caller's token count and
     * the user id positionally, with contact fields and URLs as in openOrderByDeviceSerial.
     */
    suspend fun openOrderByUserId(tokens: Int,
                                            userId: String,
                                            email: String? = null,
                                            phone: String? = null,
                                            successUrl: String,
                                            failUrl: String,
                                            timeout: Long = 15_000) : ServerResult<TBankPaymentsController.Response>    {
        val request = TBankPaymentsController.Request(false, tokens, userId, email = email, phone = phone, successUrl = successUrl, failUrl = failUrl)
        var result = serverClient.requestServer<TBankPaymentsController.Response>(request, timeout, strCreateOrderRequestName)

        when (result) {
            is OperationServerResult ->     return result.r
            is ResponseServerResult  ->     {
                result as ResponseServerResult<TBankPaymentsController.Response>

                val errorResult = getErrorResult(result, strCreateOrderRequestName, TBankPaymentsController.Response::class.java.canonicalName!!)

                if (errorResult != null)    return errorResult


                if (result.r !is TBankPaymentsController.Response)
                    throw IllegalStateException("PaymentsClient.openOrderByDeviceSerial illegal state exception")

                return ServerResult.Result(result.r, result.url, result.baseUrl)
            }
            else ->     {
                // Программа никогда не должна сюда попасть
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }

    /**
     * Returns an Int code instead of a ServerResult. It returns 6 for an OperationServerResult or
     * a payload of the wrong class, and otherwise the code from the server's response. For
     * example, tokensAmount 0 returns before any request, while 5 sends one.
     */
    suspend fun transferTokensToRecipient(payerId: String, tokensAmount: Int, recipientType: Int, recipient: String, timeout: Long = 15_000) : Int {
        // Код результата для нулевого или отрицательного количества токенов
        if (tokensAmount < 1)
            return 7

        val request = TokenTransferController.Request(payerId, tokensAmount, recipientType, recipient)
        var result = serverClient.requestServer<Int>(request, timeout, strTransferError)

        when (result) {
            // Если пришел неизвестный базовый тип ошибки
            is OperationServerResult ->     return 6

            // Если пришел тип ответа, полученный от сервиса
            is ResponseServerResult  ->     {
                // Unchecked cast as in the order methods; getErrorResult then checks the payload
                // against TokenTransferController.Response.
                result as ResponseServerResult<TokenTransferController.Response>

                val errorResult = getErrorResult(result, strCreateOrderRequestName, TokenTransferController.Response::class.java.canonicalName!!)

                // Если пришел полностью неожиданный тип ответа
                if (errorResult != null)    return 6


                if (result.r !is TokenTransferController.Response)
                    throw IllegalStateException("PaymentsClient.transferTokensToRecipient illegal state exception")

                // The server's code is passed through unchanged, so callers receive it alongside
                // the local values 6 and 7.
                return result.r.result
            }
            else ->     {
                // Программа никогда не должна сюда попасть
                throw IllegalArgumentException("Failed requirement.")
            }
        }
    }
}
