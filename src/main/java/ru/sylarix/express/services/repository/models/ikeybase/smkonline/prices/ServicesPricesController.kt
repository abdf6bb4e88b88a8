/*
 * Builds the two POST requests for the ikeybase/v2/prices endpoint and the model that their JSON
 * answer is parsed into. UserRequest names the caller by user id, and DeviceRequest by device
 * name, serial and versions; apart from those fields the two classes behave the same. Each request
 * sends and logs the JSON from toJson, accepts only status 200, and parses the body into Response,
 * which holds a success flag and a list of service names with token prices. Each request object
 * delegates error-body handling to its own new IKeyBaseErrorResponseHandler and server selection
 * to its own new IkeyBase9000MultiServer.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.prices

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.reflect.KClass
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IUserRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * Holds no state and only groups the request and response types of the prices endpoint.
 */
class ServicesPricesController {

    /**
     * Запрос для ikeybase.
     */
    class UserRequest(
        @Expose
        @SerializedName("os")
        override var os: String = "android",
        @Expose
        @SerializedName("app_version")
        override var appVersion: String = "NOT SET",
        @Expose
        @SerializedName("user_id")
        override var userId: String = "NOT SET",
        override var baseUrl: String = "https://api.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/prices"
    ) : IAppRequest<Response>, Method.Post, IUserRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        override fun transformResponse(body: ResponseBody?): Response {
            // Mandatory fields are checked on deserialization
            val gson: Gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()
            // OkHttp's string() consumes the body stream, so this is the only place the body can
            // be read.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Builds the log text from the same toJson call as postBody, so the logged text matches
         * the body that is sent.
         */
        override fun postLogBody(): String {
            return toJson()
        }

        /**
         * Treats only 200 as success, so a reply with 201 or 204 does not count as a success for
         * this request.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(200)
        }

        /**
         * Sends the JSON encoded with the media type returned by defaultMediaType, as a POST body
         * as declared by Method.Post.
         */
        override fun postBody(): RequestBody {
            return toJson().toRequestBody(defaultMediaType())
        }

        /**
         * Must name the same class that transformResponse builds, Response, so that it agrees with
         * the IAppRequest<Response> type argument.
         */
        override fun expectedResponseClass(): KClass<Response> {
            return Response::class
        }
    }


    /**
     * Запрос для ikeybase.
     */
    class DeviceRequest(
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
        override var baseUrl: String = "https://api.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/prices"
    ) : IAppRequest<Response>, Method.Post, IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        /**
         * Parses exactly as UserRequest does, so user-based and device-based callers get the same
         * Response shape.
         */
        override fun transformResponse(body: ResponseBody?): Response {
            // Mandatory fields are checked on deserialization
            val gson: Gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        override fun postLogBody(): String {
            return toJson()
        }

        /**
         * Like UserRequest, treats only status 200 as success.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(200)
        }

        override fun postBody(): RequestBody {
            return toJson().toRequestBody(defaultMediaType())
        }

        override fun expectedResponseClass(): KClass<Response> {
            return Response::class
        }
    }


    /**
     * Parsed through the mandatory-field deserializer registered in transformResponse; both
     * successful and prices carry the mandatory marker.
     */
    class Response(
        @Expose
        @SerializedName("successful")
        @GsonMandatoryField
        val successful: Boolean,
        @Expose
        @SerializedName("prices")
        @GsonMandatoryField
        val prices: List<ServicePrice>
    ) : IAppResponse

    /**
     * Describes one priced service; priceInTokens is a Kotlin Int, so a JSON value outside the
     * 32-bit range cannot be parsed into it.
     */
    class ServicePrice(
        @Expose
        @SerializedName("service_name")
        @GsonMandatoryField
        val serviceName: String,
        @Expose
        @SerializedName("price_in_tokens")
        @GsonMandatoryField
        val priceInTokens: Int
    )
}
