/*
 * Asks the key service, with a POST, whether a metakom key identified by uid and key value can be
 * written from the current device, and parses the answer into IMFCheckWritePossibilityResponse.
 * The single request class holds the JSON payload fields, the endpoint path and the parsing step;
 * postBody and postLogBody both come from toJson. Error responses and the choice among servers are
 * handled by delegated IKeyBaseErrorResponseHandler and IkeyBase9000MultiServer instances created
 * per request.
 */
package ru.sylarix.express.services.repository.models.ikeybase.classic.imf.check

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

class IMFCheckWritePossibilityByDeviceRequest(
    @SerializedName("mk_uid")
    @Expose
    val mkUid: String,

    @SerializedName("mk_key")
    @Expose
    val mkKey: String,

    @SerializedName("device_name")
    @Expose
    override var deviceName: String = "NOT SET",

    @SerializedName("device_serial")
    @Expose
    override var deviceSerial: String = "NOT SET",

    @SerializedName("device_version")
    @Expose
    override var deviceVersion: String = "NOT SET",

    @SerializedName("os")
    @Expose
    override var os: String = "android",

    @SerializedName("os_version")
    @Expose
    override var osVersion: String = Build.VERSION.RELEASE,

    @SerializedName("app_version")
    @Expose
    override var appVersion: String = "NOT SET",

    override var baseUrl: String = "https://keyservice.example:9000/",

    override val controllerUrl: String = "ikeybase/v2/check_metakom_key"

) :
    IAppRequest<IMFCheckWritePossibilityResponse>,
    Method.Post,
    IDeviceRelatedRequest,
    IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
    IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

    /**
     * Must name the same class that transformResponse returns, so the two stay in step.
     */
    override fun expectedResponseClass(): KClass<IMFCheckWritePossibilityResponse> = IMFCheckWritePossibilityResponse::class

    override fun postLogBody(): String = toJson()

    override fun httpSuccessCodes(): IntArray = intArrayOf(200)

    override fun transformResponse(body: ResponseBody?): IMFCheckWritePossibilityResponse {
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()
            .serializeNulls()
            .registerTypeAdapter(
                IMFCheckWritePossibilityResponse::class.java,
                GsonMandatoryFieldDeserializer<IMFCheckWritePossibilityResponse>()
            )
            .create()

        return gson.fromJson(body!!.string(), IMFCheckWritePossibilityResponse::class.java)
    }

    /**
     * Encodes the JSON from toJson with defaultMediaType(), giving the same text as postLogBody.
     */
    override fun postBody(): RequestBody {
        return toJson().toRequestBody(defaultMediaType())
    }
}
