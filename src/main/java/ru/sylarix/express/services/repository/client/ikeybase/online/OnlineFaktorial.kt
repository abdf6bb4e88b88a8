package ru.sylarix.express.services.repository.client.ikeybase.online

import android.content.Context
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.client.result.OperationResult
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.faktorial.CreateNewFaktorialWithEncryptedPinController
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.faktorial.CreateNewFaktorialWithPinController
import ru.sylarix.express.services.repository.models.ikeybase.smkonline.faktorial.FaktorialBlock23Response
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString

/**
 * Online Faktorial services: the server makes blocks 2 and 3 of a new Faktorial tag for a
 * workpiece UID and a PIN, on behalf of the device with the given serial.
 */
class OnlineFaktorial(
    private val serverClient: IServerClient,
    private val appContext: Context,
    private val devReqHelper: DeviceRelatedRequestHelper,
    private val ikbClient: IKeyBaseServerClient
) {

    private val strOperationCreateName = "Faktorial creation"

    suspend fun createNewFaktorialWithPin(
        deviceSerial: ByteArray?,
        newUid: ByteArray,
        pin: String,
        timeout: Long = 15000
    ): ServerResult<FaktorialBlock23Response> {
        val request = CreateNewFaktorialWithPinController.Request(newUid.toHexString(), pin)
        devReqHelper.applyParameters(request, deviceSerial)
        return toResult(serverClient.requestServer(request, timeout, strOperationCreateName))
    }

    suspend fun createNewFaktorialWithEncryptedPin(
        deviceSerial: ByteArray?,
        newUid: ByteArray,
        encryptedPin: String,
        timeout: Long = 15000
    ): ServerResult<FaktorialBlock23Response> {
        val request = CreateNewFaktorialWithEncryptedPinController.Request(newUid.toHexString(), encryptedPin)
        devReqHelper.applyParameters(request, deviceSerial)
        return toResult(serverClient.requestServer(request, timeout, strOperationCreateName))
    }

    private fun toResult(result: OperationResult<FaktorialBlock23Response>): ServerResult<FaktorialBlock23Response> =
        when (result) {
            is OperationServerResult -> result.r
            is ResponseServerResult -> {
                val expected = FaktorialBlock23Response::class.java.canonicalName!!
                ikbClient.getErrorResult(result, strOperationCreateName, expected)
                    ?: ServerResult.Result(result.r as FaktorialBlock23Response, result.url, result.baseUrl)
            }
            else -> throw IllegalArgumentException("Failed requirement.")
        }
}
