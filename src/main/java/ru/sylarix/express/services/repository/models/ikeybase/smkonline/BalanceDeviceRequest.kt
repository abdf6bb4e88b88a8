/*
 * Builds a POST request that asks the server for the token balance tied to one device, and parses
 * the reply into BalanceResponse. The @Expose constructor properties carry device and app details,
 * while baseUrl and controllerUrl together name the endpoint. Error replies go to an
 * IKeyBaseErrorResponseHandler delegate and server selection to an IkeyBase9000MultiServer
 * delegate. transformResponse turns a successful reply body into the response object.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline

import android.os.Build

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.reflect.KClass

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * The device and app fields default to the text NOT SET unless the caller passes values. osVersion
 * is read from Build.VERSION.RELEASE each time an instance is constructed, and each instance gets
 * its own pair of delegate objects.
 */
class BalanceDeviceRequest(
    @Expose
    @SerializedName("device_name")
    override var deviceName: String = "NOT SET",
    @Expose
    @SerializedName("device_serial")
    override var deviceSerial: String = "NOT SET",
    @Expose
    @SerializedName("device_version")
    override var deviceVersion: String = "NOT SET",
    @Expose
    @SerializedName("os")
    override var os: String = "android",
    @Expose
    @SerializedName("os_version")
    override var osVersion: String = Build.VERSION.RELEASE,
    @Expose
    @SerializedName("app_version")
    override var appVersion: String = "NOT SET",
    override var baseUrl: String = "https://ikeybase.example:9000/",
    override val controllerUrl: String = "ikeybase/v2/balance"
) : IAppRequest<BalanceResponse>,
    Method.Post,
    IDeviceRelatedRequest,
    IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
    IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer()
{
    /**
     * The logged body is the same JSON that postBody sends.
     */
    override fun postLogBody(): String = this.toJson()

    override fun transformResponse(body: ResponseBody?): BalanceResponse {
        // Only properties marked @Expose are read, and BalanceResponse is routed through
        // GsonMandatoryFieldDeserializer, matching the @GsonMandatoryField marks on its successful
        // and tokens properties.
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()
            .serializeNulls()
            .registerTypeAdapter(BalanceResponse::class.java, GsonMandatoryFieldDeserializer<BalanceResponse>())
            .create()
        // A null body throws NullPointerException here before any parsing, and string() reads the
        // whole body into memory.
        return gson.fromJson(body!!.string(), BalanceResponse::class.java)
    }

    /**
     * Only status 200 is listed as success, so other 2xx codes such as 201 are not.
     */
    override fun httpSuccessCodes(): IntArray = intArrayOf(200)

    override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

    override fun expectedResponseClass(): KClass<BalanceResponse> = BalanceResponse::class
}
