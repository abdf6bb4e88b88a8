package ru.sylarix.express.services.repository.client.ikeybase

import android.content.Context

import java.text.MessageFormat

import ru.sylarix.express.R
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.ikeybase.imf.IMFClient
import ru.sylarix.express.services.repository.client.ikeybase.online.SMKeyOnline
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper

/**
 * Работа с IKeyBase
 */
class IKeyBaseServerClient(
    val serverClient: IServerClient,
    val appContext: Context,
    devReqHelper: DeviceRelatedRequestHelper,
    userReqHelper: UserRelatedRequestHelper
) {

    private val strUnexpectedResponseClassPattern by lazy {
        appContext.getString(R.string.https_ikeyshare_unexpected_response_pattern)
    }

    /**
     * Онлайн-сервисы SMKey
     */
    val smkeyOnline = SMKeyOnline(serverClient, appContext, devReqHelper, userReqHelper, this)

    /**
     * Проверки записи ключей IMF
     */
    val imf = IMFClient(serverClient, devReqHelper, userReqHelper, this)

    /**
     * An [ErrorResponse] body becomes an AppError with the server's error id and reason; a body of
     * another class than [expectedResponseClassName] becomes UnexpectedAppResponseType. Null means
     * the body is the expected response.
     */
    fun <R : Any> getErrorResult(
        r: ResponseServerResult<*>,
        operationName: String,
        expectedResponseClassName: String
    ): ServerResult<R>? {
        val body = r.r
        if (body is ErrorResponse) {
            return ServerResult.AppError(
                body.errorId,
                serverClient.createErrorString(operationName, body.reason ?: body.errorId.toString()),
                r.url,
                r.baseUrl
            )
        }
        if (expectedResponseClassName != body::class.java.canonicalName) {
            val message = MessageFormat.format(
                strUnexpectedResponseClassPattern,
                expectedResponseClassName,
                body::class.java.canonicalName
            )
            return ServerResult.UnexpectedAppResponseType(
                serverClient.createErrorString(operationName, message),
                body::class.java.name,
                r.url,
                r.baseUrl
            )
        }
        return null
    }
}
