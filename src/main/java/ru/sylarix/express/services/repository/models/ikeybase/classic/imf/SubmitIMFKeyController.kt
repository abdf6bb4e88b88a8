/*
 * Sends a recorded key for an IMF uid, together with device details, as a POST to the key service
 * and reads back a single success flag. Request is both the payload and its own HTTP description:
 * postBody serialises it with toJson, and transformResponse parses the reply into Response.
 * Error-body handling and server selection come from IKeyBaseErrorResponseHandler and
 * IkeyBase9000MultiServer through delegation, so each Request gets its own fresh instance of each.
 */
package ru.sylarix.express.services.repository.models.ikeybase.classic.imf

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
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * Only a namespace pairing Request with its Response; it has no fields or methods of its own.
 */
class SubmitIMFKeyController {

    /**
     * Reply payload read from the JSON key "successful"; the mandatory-field annotation is there
     * for the GsonMandatoryFieldDeserializer registered in transformResponse.
     */
    class Response(
        @SerializedName("successful")
        @Expose
        @GsonMandatoryField
        val successful: Boolean
    ) : IAppResponse

    class Request(
        @SerializedName("imf_uid")
        @Expose
        val imfUid: String,

        @SerializedName("recorded_key")
        @Expose
        val recordedKey: String?,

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

        override val controllerUrl: String = "ikeybase/v2/imf_recorded_key"

    ) :
        IAppRequest<Response>,
        Method.Post,
        IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        override fun expectedResponseClass(): KClass<Response> = Response::class

        /**
         * Uses the same toJson call as postBody, so the logged text matches the body that is sent.
         */
        override fun postLogBody(): String = toJson()

        /**
         * Lists 200 as the only success status; a 201 or 204, for example, is not in the list.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        override fun transformResponse(body: ResponseBody?): Response {
            val gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()

            return gson.fromJson(body!!.string(), Response::class.java)
        }

        override fun postBody(): RequestBody {
            return toJson().toRequestBody(defaultMediaType())
        }

    }

}
