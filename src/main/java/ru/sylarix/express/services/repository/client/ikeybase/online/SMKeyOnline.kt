package ru.sylarix.express.services.repository.client.ikeybase.online

import android.content.Context

import ru.sylarix.express.R
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.base.SelectDomainController
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.BalanceDeviceRequest
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.BalanceResponse
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.BalanceUserRequest
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.LoginController
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.prices.ServicesPricesController

/**
 * Entry point for online server calls. The sub-clients below all share the server client, helpers
 * and IKeyBase client passed in here.
 */
class SMKeyOnline(
    private val serverClient: IServerClient,
    private val appContext: Context,
    private val devReqHelper: DeviceRelatedRequestHelper,
    private val userReqHelper: UserRelatedRequestHelper,
    private val ikbClient: IKeyBaseServerClient
) {

    val ultralight = OnlineUltralight(serverClient, appContext, devReqHelper, userReqHelper, ikbClient)

    val ultralightC = OnlineUltralightC(serverClient, devReqHelper, ikbClient)

    val plus = OnlinePlus(serverClient, appContext, devReqHelper, ikbClient)

    val classic = OnlineClassic(serverClient, appContext, devReqHelper, userReqHelper, ikbClient)

    val faktorial = OnlineFaktorial(serverClient, appContext, devReqHelper, ikbClient)

    /**
     * Lazy, so the resource string is read on the first request rather than when the object is
     * built.
     */
    private val strOperationBalanceName: String by lazy { appContext.getString(R.string.https_ikeybase_token_balance_name) }

    private val strOperationLoginName: String by lazy { appContext.getString(R.string.https_login_name) }

    /**
     * Unlike the balance and login names, this one is a fixed literal, not a resource string.
     */
    private val strOperationPricesName = "Services prices request"


    /**
     * The server counts as reachable according to the isOk flag of the domain-selection response,
     * not only because a response arrived.
     */
    suspend fun pingServer(timeout: Long = 5000): ServerResult<Boolean> {
        val request = SelectDomainController.Request()
        // An OperationServerResult already holds a finished ServerResult, so it is returned
        // unchanged. Any subtype other than the two handled here reaches the else branch and
        // throws.
        return when (val result = serverClient.requestServer<Boolean>(request, timeout, "Pinging server")) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                // The class is named, so canonicalName is non-null and the assertion holds.
                val operationName = SelectDomainController.Response::class.java.canonicalName!!
                // A non-null error result is returned as it is. The body is read only when
                // getErrorResult gives null.
                ikbClient.getErrorResult(result, "Pinging server", operationName) ?: run {
                    // A body of another type is thrown as an illegal state rather than returned as
                    // a server error.
                    if (result.r is SelectDomainController.Response) ServerResult.Result((result.r as SelectDomainController.Response).isOk, result.url, result.baseUrl)
                    else throw IllegalStateException("IKeyBaseServerClient.pingServer illegal state exception")
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * deviceSerial is passed to devReqHelper unchanged, including null. On success the value is
     * the token count from the response.
     */
    suspend fun deviceBalance(deviceSerial: ByteArray?  = null, timeout: Long = 5000): ServerResult<Int> {
        val request = BalanceDeviceRequest()
        devReqHelper.applyParameters(request, deviceSerial)
        return when (val result = serverClient.requestServer<Int>(request, timeout, strOperationBalanceName)) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val operationName = BalanceResponse::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strOperationBalanceName, operationName) ?: run {
                    if (result.r is BalanceResponse) ServerResult.Result((result.r as BalanceResponse).tokens, result.url, result.baseUrl)
                    else throw IllegalStateException("IKeyBaseServerClient.balance illegal state exception")
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * userId is passed to userReqHelper unchanged, including null. The balance uses the same
     * operation name as deviceBalance.
     */
    suspend fun userBalance(userId: String? = null, timeout: Long = 5000): ServerResult<Int> {
        val request = BalanceUserRequest()
        userReqHelper.applyParameters(request, userId)
        return when (val result = serverClient.requestServer<Int>(request, timeout, strOperationBalanceName)) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val operationName = BalanceResponse::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strOperationBalanceName, operationName) ?: run {
                    if (result.r is BalanceResponse) ServerResult.Result((result.r as BalanceResponse).tokens, result.url, result.baseUrl)
                    else throw IllegalStateException("IKeyBaseServerClient.balance illegal state exception")
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * On success the value is the userId from the login response, not a session token.
     */
    suspend fun login(login: String, password: String, timeout: Long = 5000): ServerResult<String> {
        val request = LoginController.Request(login, password)
        return when (val result = serverClient.requestServer<String>(request, timeout, strOperationLoginName)) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val operationName = LoginController.Response::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strOperationLoginName, operationName) ?: run {
                    if (result.r is LoginController.Response) ServerResult.Result((result.r as LoginController.Response).userId, result.url, result.baseUrl)
                    else throw IllegalStateException("IKeyBaseServerClient.login illegal state exception")
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * The default timeout is 15000, three times the 5000 used by the ping, balance and login
     * calls.
     */
    suspend fun deviceServicesPrices(deviceSerial: ByteArray? = null, timeout: Long = 15000): ServerResult<Map<String, Int>> {
        val request = ServicesPricesController.DeviceRequest()
        devReqHelper.applyParameters(request, deviceSerial)
        return when (val result = serverClient.requestServer<Map<String, Int>>(request, timeout, strOperationPricesName)) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val operationName = ServicesPricesController.Response::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strOperationPricesName, operationName) ?: run {
                    if (result.r is ServicesPricesController.Response) {
                        val rp = (result.r as ServicesPricesController.Response).prices
                        val pm = HashMap<String, Int>().apply {
                            // Entries with the same service name collapse into one key, and the
                            // last one in the list wins. An empty price list gives an empty map,
                            // not an error.
                            rp.forEach {
                                this[it.serviceName] = it.priceInTokens
                            }
                        }
                        ServerResult.Result(pm, result.url, result.baseUrl)
                    } else throw IllegalStateException("IKeyBaseServerClient.servicesPrices (by device) illegal state exception")
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    suspend fun userServicesPrices(userId: String? = null, timeout: Long = 15000): ServerResult<Map<String, Int>> {
        val request = ServicesPricesController.UserRequest()
        userReqHelper.applyParameters(request, userId)
        return when (val result = serverClient.requestServer<Map<String, Int>>(request, timeout, strOperationPricesName)) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val operationName = ServicesPricesController.Response::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strOperationPricesName, operationName) ?: run {
                    if (result.r is ServicesPricesController.Response) {
                        val rp = (result.r as ServicesPricesController.Response).prices
                        val pm = HashMap<String, Int>().apply {
                            // As in deviceServicesPrices, a repeated service name keeps only its
                            // last price.
                            rp.forEach {
                                this[it.serviceName] = it.priceInTokens
                            }
                        }
                        ServerResult.Result(pm, result.url, result.baseUrl)
                    } else throw IllegalStateException("IKeyBaseServerClient.servicesPrices (by user) illegal state exception")
                }
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }
}
