package ru.sylarix.express.services.repository.client.ikeybase.online

import android.content.Context
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IHTTPResponse
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.master.CreateUserTagWithMasterTagController
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.master.ModifyMasterCardForProvidedTagIdController
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.metakom.MetakomForRegistryController
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString

/**
 * Online Mifare Classic services, on behalf of the device with the given serial.
 */
class OnlineClassic(
    private val serverClient: IServerClient,
    private val appContext: Context,
    private val devReqHelper: DeviceRelatedRequestHelper,
    private val userReqHelper: UserRelatedRequestHelper,
    private val ikbClient: IKeyBaseServerClient
) {

    private val strOperationMasterCardName = "Master card creation"
    private val strOperationUserTagName = "User tag with master card"
    private val strOperationMetakomName = "Metakom for registry"

    /**
     * The server turns [masterCard] (hex) into the master card dump for the tag [tagId].
     */
    suspend fun modifyMasterCardForProvidedTagId(
        deviceSerial: ByteArray?,
        masterCard: String,
        tagId: ByteArray,
        timeout: Long = 15000
    ): ServerResult<ModifyMasterCardForProvidedTagIdController.Response> {
        val request = ModifyMasterCardForProvidedTagIdController.Request(masterCard, tagId.toHexString())
        devReqHelper.applyParameters(request, deviceSerial)
        return request(request, timeout, strOperationMasterCardName)
    }

    /**
     * The server gives the user card dump for the tag [tagId], made with the master card [masterTag] (hex).
     */
    suspend fun createUserTagWithMasterTag(
        deviceSerial: ByteArray?,
        masterTag: String,
        tagId: ByteArray,
        timeout: Long = 15000
    ): ServerResult<CreateUserTagWithMasterTagController.Response> {
        val request = CreateUserTagWithMasterTagController.DeviceRequest(masterTag, tagId.toHexString())
        devReqHelper.applyParameters(request, deviceSerial)
        return request(request, timeout, strOperationUserTagName)
    }

    /**
     * The server gives the Metakom registry data for the tag [tagId].
     */
    suspend fun metakomForRegistry(
        deviceSerial: ByteArray?,
        tagId: ByteArray,
        timeout: Long = 15000
    ): ServerResult<MetakomForRegistryController.Response> {
        val request = MetakomForRegistryController.Request(tagId.toHexString())
        devReqHelper.applyParameters(request, deviceSerial)
        return request(request, timeout, strOperationMetakomName)
    }

    private suspend inline fun <reified T : IHTTPResponse> request(
        request: IAppRequest<T>,
        timeout: Long,
        operation: String
    ): ServerResult<T> = when (val result = serverClient.requestServer<T>(request, timeout, operation)) {
        is OperationServerResult -> result.r
        is ResponseServerResult -> ikbClient.getErrorResult(result, operation, T::class.java.canonicalName!!)
            ?: ServerResult.Result(result.r as T, result.url, result.baseUrl)
        else -> throw IllegalArgumentException("Failed requirement.")
    }
}
