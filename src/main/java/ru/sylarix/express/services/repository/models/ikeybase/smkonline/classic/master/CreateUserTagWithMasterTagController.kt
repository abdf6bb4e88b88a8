/*
 * Builds and parses a POST call that sends a master card value and a tag id, as master_card and
 * uid_key, to one controller path and reads back a user card. Two request classes share that
 * payload and path. DeviceRequest adds device descriptors, and UserRequest adds a user id instead.
 * Both parse the reply into the same Response type. Error-response handling and multi-server
 * behaviour are delegated to shared IKeyBaseErrorResponseHandler and IkeyBase9000MultiServer
 * instances rather than written here.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.master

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
 * Holds no state of its own and only groups the two request variants with their shared Response
 * type.
 */
class CreateUserTagWithMasterTagController {

    /**
     * Device descriptors default to the text NOT SET until the caller assigns them, and osVersion
     * is read from Build.VERSION.RELEASE when the object is constructed.
     */
    class DeviceRequest(
        @SerializedName("master_card")
        @Expose
        val masterCard: String,
        @SerializedName("uid_key")
        @Expose
        val tagId: String,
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
        override var baseUrl: String = "https://api.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/userkey_via_mastercard"
    ) : IAppRequest<Response>,
        Method.Post,
        IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        /**
         * Logs the same toJson() text that postBody sends, so the log matches the wire payload.
         */
        override fun postLogBody(): String = toJson()

        // Mandatory fields of the response are enforced by GsonMandatoryFieldDeserializer
        override fun transformResponse(body: ResponseBody?): Response {
            // A fresh Gson is built on every call; only @Expose fields are mapped, while pretty
            // printing and serializeNulls affect output only and play no part in this parse.
            val gson: Gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
            // A null body throws NullPointerException here, and string() consumes the body, so it
            // cannot be read again afterwards; for example {"successful":true,"user_card":"A1"}
            // yields Response(successful = true, userCard = "A1").
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Only status 200 is listed as success, so any other 2xx code, such as 201, is not in this
         * list.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        /**
         * Sends the toJson() text with the media type from defaultMediaType().
         */
        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        /**
         * Names the same Response class that transformResponse builds.
         */
        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    class Response(
        @SerializedName("successful")
        @Expose
        val successful: Boolean,
        @SerializedName("user_card")
        @Expose
        @GsonMandatoryField
        val userCard: String
    ) : IAppResponse

    /**
     * Targets the same controller path with the same master_card and uid_key keys as
     * DeviceRequest, but identifies the caller by user_id and sends no device name, serial,
     * version or os_version.
     */
    class UserRequest(
        @SerializedName("master_card")
        @Expose
        val masterCard: String,
        @SerializedName("uid_key")
        @Expose
        val tagId: String,
        @SerializedName("user_id")
        @Expose
        override var userId: String = "NOT SET",
        @SerializedName("os")
        @Expose
        override var os: String = "android",
        @SerializedName("app_version")
        @Expose
        override var appVersion: String = "NOT SET",
        override var baseUrl: String = "https://api.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/userkey_via_mastercard"
    ) : IAppRequest<Response>,
        Method.Post,
        IUserRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        /**
         * Uses the same toJson() text as postBody, as in DeviceRequest.
         */
        override fun postLogBody(): String = toJson()

        // Mandatory fields of the response are enforced by GsonMandatoryFieldDeserializer
        override fun transformResponse(body: ResponseBody?): Response {
            // Parses with the same Gson setup as DeviceRequest, so both variants read a reply the
            // same way.
            val gson: Gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
            // Has the same null-body and single-read behaviour as DeviceRequest.transformResponse.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Treats only status 200 as success.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        /**
         * Sends the toJson() text with the media type from defaultMediaType().
         */
        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        /**
         * Must stay in step with the class that transformResponse returns.
         */
        override fun expectedResponseClass(): KClass<Response> = Response::class
    }
}
