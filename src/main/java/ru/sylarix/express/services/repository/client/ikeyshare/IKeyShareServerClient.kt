/*
 * Shares a key through a generic server client and fetches a shared key back by token. Each public
 * method builds a controller request and sends it through serverClient.requestServer with a
 * timeout and a localized operation name. It then sorts the result: operation results pass
 * straight through, and response results have their payload class checked by getErrorResult. A
 * matching payload is mapped to an app model and wrapped in ServerResult.Result with the
 * response's url and baseUrl. The three localized strings load lazily from appContext on first
 * use.
 */
package ru.sylarix.express.services.repository.client.ikeyshare

import android.content.Context

import java.text.MessageFormat

import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeyshare.GetSharedKeyController
import ru.sylarix.express.services.repository.models.ikeyshare.ShareKeyController
import ru.sylarix.express.services.repository.models.ikeyshare.ShareKeyResponse
import ru.sylarix.express.services.repository.models.ikeyshare.ShareKeyResult
import ru.sylarix.express.services.repository.models.ikeyshare.base.ShareKeyModel

class IKeyShareServerClient(
    val serverClient: IServerClient,
    val appContext: Context
) {

    /**
     * MessageFormat fills this pattern with the expected class name first and the actual payload
     * class name second.
     */
    private val strUnexpectedResponseClassPattern by lazy {
        appContext.getString(R.string.https_ikeyshare_unexpected_response_pattern)
    }

    private val strShareKeyRequestName by lazy {
        appContext.getString(R.string.https_ikeyshare_share_key_name)
    }

    private val strGetSharedKeyRequestName by lazy {
        appContext.getString(R.string.https_ikeyshare_get_shared_key_name)
    }

    /**
     * Compares exact canonical names, so a payload of a subclass of the expected type still counts
     * as a mismatch; returns null only on an exact match.
     */
    private fun <R : Any> getErrorResult(r: ResponseServerResult<R>,
                                         operationName: String,
                                         expectedResponseClassName: String): ServerResult<Any>? {
        if (expectedResponseClassName != r.r::class.java.canonicalName) {
            val message = MessageFormat.format(
                strUnexpectedResponseClassPattern,
                expectedResponseClassName,
                r.r::class.java.canonicalName)
            val error = serverClient.createErrorString(operationName, message)
            return ServerResult.UnexpectedAppResponseType(
                error,
                requireNotNull(r.r::class.java.canonicalName),
                r.url, r.baseUrl)
        }

        return null
    }

    /**
     * timeout is passed unchanged to requestServer; localeCode only selects the post path.
     */
    suspend fun shareKey(key: KeysModel, desiredLiveTime: Long, localeCode: String, timeout: Long = 5000): ServerResult<ShareKeyResult> {
        val request = ShareKeyController.Request(
            desiredLiveTime,
            with(ShareKeyModel) { key.toServerModel() },
            controllerUrl = ShareKeyController.Request.postKeyPath(localeCode))
        val r = serverClient.requestServer<ShareKeyResult>(request, timeout, strShareKeyRequestName)

        // An OperationServerResult already holds a finished ServerResult in r, which is returned
        // through an unchecked cast.
        if (r is OperationServerResult<*>) return r.r as ServerResult<ShareKeyResult>

        // Any other result type makes require(false) throw IllegalArgumentException, so the empty
        // run block never executes.
        if (r !is ResponseServerResult<*>) require(false).run {  }

        val response = r as ResponseServerResult<ShareKeyResponse>
        val errorResult = getErrorResult(response,
            strShareKeyRequestName, ShareKeyResponse::class.java.canonicalName!!)
        if (errorResult != null) {
            return errorResult as ServerResult<ShareKeyResult>
        }
        val data = response.r
        // Lets data be used as ShareKeyResponse below; the class-name check above has already
        // matched this type.
        if (data !is ShareKeyResponse) {
            throw IllegalStateException("IKeyShareServerClient.shareKey illegal state exception")
        }

        // Only validUntil, landingUri and token are carried into the app result.
        val model = ShareKeyResult(data.validUntil, data.landingUri, data.token)

        return ServerResult.Result(model, response.url, response.baseUrl)
    }

    suspend fun getSharedKey(token: String, timeout: Long = 5000): ServerResult<KeysModel> {
        val request = GetSharedKeyController.Request(token)
        val r = serverClient.requestServer<KeysModel>(request, timeout, strGetSharedKeyRequestName)

        if (r is OperationServerResult<*>) return r.r as ServerResult<KeysModel>
        if (r !is ResponseServerResult<*>) require(false).run {  }

        // The payload is also expected to be a ShareKeyResponse here, and its model field supplies
        // the key.
        val response = r as ResponseServerResult<ShareKeyResponse>
        val errorResult = getErrorResult(response,
            strGetSharedKeyRequestName, ShareKeyResponse::class.java.canonicalName!!)
        if (errorResult != null) {
            return errorResult as ServerResult<KeysModel>
        }
        val data = response.r
        if (data !is ShareKeyResponse) {
            throw IllegalStateException("IKeyShareServerClient.shareKey illegal state exception")
        }

        // ShareKeyModel's toAppModel turns the server model back into a KeysModel, the reverse of
        // toServerModel in shareKey.
        val model = with(ShareKeyModel) { data.model.toAppModel() }

        return ServerResult.Result(model, response.url, response.baseUrl)
    }
}
