/*
 * Builds a POST to ikeybase/v2/ultralight_for_registration that sends a tag id, a request type and
 * an operation code with device fields, and parses the reply into MifareULConversionResponse. Like
 * the other ikeybase requests, it passes error detection to an IKeyBaseErrorResponseHandler and
 * server discovery to an IkeyBase9000MultiServer, and parses the reply itself with Gson. Its log
 * body is the full toJson() output, since no field here is removed before logging.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.ultralight.conversion

import android.os.Build

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer
import kotlin.reflect.KClass

/**
 * The property operationType goes over the wire as "request_operation", so a search for the JSON
 * key will not find the Kotlin name.
 */
class MifareULConversionByDeviceRequest (
    @Expose
    @SerializedName("tag_id") val tagId: String,
    @Expose
    @SerializedName("request_type") val requestType: Int,
    @Expose
    @SerializedName("request_operation") val operationType: Int,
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
    override var baseUrl: String = "https://service-host.example:9000/",
    override val controllerUrl: String = "ikeybase/v2/ultralight_for_registration"
) : IAppRequest<MifareULConversionResponse>, Method.Post, IDeviceRelatedRequest,
    IAppErrorResponseHandler<ErrorResponse>, IMultiServerRequest<IKeyBasePongController.Response,
        IKeyBasePongController.Request>
{

    /**
     * isError and transformError forward to this handler unchanged, so error parsing matches the
     * other ikeybase requests that use it.
     */
    private val errorResponseDelegate = IKeyBaseErrorResponseHandler()
    /**
     * Service name, pong request, SRV cache check, SRV records and base URLs all come from this
     * shared delegate.
     */
    private val multiServerDelegate = IkeyBase9000MultiServer()

    /**
     * Any status other than 200 is left out of the success list.
     */
    override fun httpSuccessCodes(): IntArray {
        return intArrayOf(200)
    }

    override fun postBody(): RequestBody {
        return toJson().toRequestBody(defaultMediaType())
    }

    override fun isError(body: ResponseBody?): Boolean {
        return errorResponseDelegate.isError(body)
    }

    override fun transformError(body: ResponseBody?): ErrorResponse {
        return errorResponseDelegate.transformError(body)
    }

    override fun transformResponse(body: ResponseBody?): MifareULConversionResponse {
        val gson =
            GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(
                    MifareULConversionResponse::class.java,
                    GsonMandatoryFieldDeserializer<MifareULConversionResponse>()
                )
                .create()

        // A null body throws here because of !!, and the body is read fully as one string.
        return gson.fromJson(body!!.string(), MifareULConversionResponse::class.java)
    }

    override fun getServiceName(): String = multiServerDelegate.getServiceName()
    override fun expectedResponseClass(): KClass<MifareULConversionResponse> =
        MifareULConversionResponse::class

    /**
     * The pong request is built for whichever baseUrl the caller passes, not for this request's
     * own baseUrl field.
     */
    override fun getPongRequest(baseUrl: String): IKeyBasePongController.Request =
        multiServerDelegate.getPongRequest(baseUrl)

    override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean =
        multiServerDelegate.srvCached(repo)

    override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> =
        multiServerDelegate.getSRVRecords(repo)

    override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> =
        multiServerDelegate.baseUrls()

    /**
     * Logs the same text as the posted body, tag_id and device fields included.
     */
    override fun postLogBody(): String {
        return toJson()
    }
}
