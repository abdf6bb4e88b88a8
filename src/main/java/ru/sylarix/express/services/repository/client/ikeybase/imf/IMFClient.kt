package ru.sylarix.express.services.repository.client.ikeybase.imf

import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.client.result.OperationResult
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.classic.imf.SubmitIMFKeyController
import ru.sylarix.express.services.repository.models.ikeybase.classic.imf.check.IMFCheckWritePossibilityByDeviceRequest
import ru.sylarix.express.services.repository.models.ikeybase.classic.imf.check.IMFCheckWritePossibilityByUserRequest
import ru.sylarix.express.services.repository.models.ikeybase.classic.imf.check.IMFCheckWritePossibilityResponse
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString

/**
 * Asks the server whether a master key (its UID and key A) may be written as an IMF key, on
 * behalf of the connected device or of the signed-in user.
 */
class IMFClient(
    private val serverClient: IServerClient,
    private val devReqHelper: DeviceRelatedRequestHelper,
    private val userReqHelper: UserRelatedRequestHelper,
    private val ikbClient: IKeyBaseServerClient
) {

    private val strOperationName = "IMF write check"
    private val strSubmitOperationName = "IMF recorded key"

    suspend fun checkImfSupportedByDevice(mkUid: ByteArray, mkKey: ByteArray, timeout: Long = 15000): ServerResult<Boolean> {
        val request = IMFCheckWritePossibilityByDeviceRequest(mkUid.toHexString(), mkKey.toHexString())
        devReqHelper.applyParameters(request)
        return toResult(serverClient.requestServer(request, timeout, strOperationName))
    }

    suspend fun checkImfSupportedByUser(mkUid: ByteArray, mkKey: ByteArray, userId: String, timeout: Long = 15000): ServerResult<Boolean> {
        val request = IMFCheckWritePossibilityByUserRequest(mkUid.toHexString(), mkKey.toHexString())
        userReqHelper.applyParameters(request, userId)
        return toResult(serverClient.requestServer(request, timeout, strOperationName))
    }

    /**
     * Sends what an IMF blank recorded: its UID and the key written to it (null when it recorded
     * none), on behalf of the connected device.
     */
    suspend fun submitImfRecordedKey(imfUid: String, recordedKey: String?, timeout: Long = 15000): ServerResult<SubmitIMFKeyController.Response> {
        val request = SubmitIMFKeyController.Request(imfUid, recordedKey)
        devReqHelper.applyParameters(request)
        return when (val result = serverClient.requestServer<SubmitIMFKeyController.Response>(request, timeout, strSubmitOperationName)) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val expected = SubmitIMFKeyController.Response::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strSubmitOperationName, expected)
                    ?: ServerResult.Result(result.r as SubmitIMFKeyController.Response, result.url, result.baseUrl)
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
    }

    /**
     * The write is allowed when the server's check result is 1.
     */
    private fun toResult(result: OperationResult<Boolean>): ServerResult<Boolean> = when (result) {
        is OperationServerResult -> result.r
        is ResponseServerResult -> {
            val expected = IMFCheckWritePossibilityResponse::class.java.canonicalName!!
            ikbClient.getErrorResult(result, strOperationName, expected) ?: run {
                val body = result.r as IMFCheckWritePossibilityResponse
                ServerResult.Result(body.resultCheck == 1, result.url, result.baseUrl)
            }
        }
        else -> throw IllegalArgumentException("Failed requirement.")
    }
}
