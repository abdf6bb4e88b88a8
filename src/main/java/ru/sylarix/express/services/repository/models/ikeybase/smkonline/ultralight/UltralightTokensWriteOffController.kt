/*
 * Builds and parses a write-off call: Request sends a password, a token count and a Mifare UID,
 * along with device fields, as a POST to ikeybase/v2/write_off_ul, and reads the JSON reply into
 * Response. Request handles its own body and response parsing. It hands error checks to an
 * IKeyBaseErrorResponseHandler and server discovery (service name, pong request, SRV records, base
 * URLs) to an IkeyBase9000MultiServer. The log body keeps only @Expose fields, so baseUrl,
 * controllerUrl and both delegates stay out of it, and password is removed as well.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.ultralight

import android.os.Build

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer
import kotlin.reflect.KClass

/**
 * Only a container for the nested Request and Response types; it holds no state of its own.
 */
class UltralightTokensWriteOffController {

    /**
     * Device fields are vars that start as "NOT SET", so they can be filled in after construction;
     * osVersion is read from Build.VERSION.RELEASE each time a Request is built without one.
     */
    class Request(
        @Expose
        @SerializedName("password") val password: String,
        @Expose
        @SerializedName("tokens") val tokens: Int,
        @Expose
        @SerializedName("mifare_uid") val mifareUid: String,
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
        override val controllerUrl: String = "ikeybase/v2/write_off_ul"
    ) : IAppRequest<UltralightTokensWriteOffController.Response>, Method.Post, IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse>, IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> {

        /**
         * Decides whether a reply body is an error and turns it into ErrorResponse; isError and
         * transformError only forward to it.
         */
        private val errorResponseDelegate = IKeyBaseErrorResponseHandler()
        /**
         * Supplies all the multi-server members below, so this request shares its service name and
         * pong check with other requests that use IkeyBase9000MultiServer.
         */
        private val multiServerDelegate = IkeyBase9000MultiServer()

        /**
         * Only status 200 is listed as success, so a 201 or 204 reply is not in this array.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(200)
        }

        /**
         * The body is the toJson() text, sent with defaultMediaType().
         */
        override fun postBody(): RequestBody {
            return toJson().toRequestBody(defaultMediaType())
        }

        override fun isError(body: ResponseBody?): Boolean {
            return errorResponseDelegate.isError(body)
        }

        override fun transformError(body: ResponseBody?): ErrorResponse {
            return errorResponseDelegate.transformError(body)
        }

        /**
         * The adapter registered for Response is applied when Gson parses the body into that
         * class.
         */
        override fun transformResponse(body: ResponseBody?): UltralightTokensWriteOffController.Response {
            val gson =
                GsonBuilder()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .serializeNulls()
                    .registerTypeAdapter(
                        UltralightTokensWriteOffController.Response::class.java,
                        GsonMandatoryFieldDeserializer<UltralightTokensWriteOffController.Response>()
                    )
                    .create()

            // A null body throws here because of !!, and string() reads the whole body.
            return gson.fromJson(body!!.string(), UltralightTokensWriteOffController.Response::class.java)
        }

        override fun getServiceName(): String = multiServerDelegate.getServiceName()
        override fun expectedResponseClass(): KClass<Response> = Response::class
        override fun getPongRequest(baseUrl: String): IKeyBasePongController.Request  = multiServerDelegate.getPongRequest(baseUrl)
        override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean = multiServerDelegate.srvCached(repo)
        override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> = multiServerDelegate.getSRVRecords(repo)
        override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> = multiServerDelegate.baseUrls()

        override fun postLogBody(): String {
            val tree = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJsonTree(this)
                .asJsonObject
            // Removes the password key before the JSON is turned into text, so a logged body shows
            // tokens, mifare_uid and the device fields but not the password.
            tree.remove("password")
            return tree.toString()
        }
    }

    class Response(
        @Expose
        @SerializedName("successful")
        @GsonMandatoryField
        val successful: Boolean,
        @Expose
        @SerializedName("password")
        @GsonMandatoryField
        val password: String
    ) : IAppResponse
}
