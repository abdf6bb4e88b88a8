package ru.sylarix.express.services.repository.models.ikeybase.smkonline.ultralightc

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
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.hexStringToByteArray

/**
 * Pairs with MifareCAuthS2Controller. Both post to the same controllerUrl, so only the JSON fields
 * tell the two steps apart.
 */
class MifareCAuthS1Controller {
    class Request(
        @SerializedName("uid_tag")
        @Expose
        val tagId: String,
        @SerializedName("rndB_tag")
        @Expose
        val rndBTag: String,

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

        override var baseUrl: String = "https://auth-server.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/mifare_c_auth",

        ): IAppRequest<Response>,
        Method.Post,
        IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        override fun postLogBody(): String = toJson()

        override fun transformResponse(body: ResponseBody?): Response {
            // Only @Expose fields are read. Pretty printing and serializeNulls affect writing
            // only, not this parse. A new Gson is built on every call.
            val gson: Gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
            // A null body throws NullPointerException here rather than producing a Response.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Only 200 counts as success; other 2xx codes do not.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        /**
         * The same JSON string is returned by postLogBody, so the logged body matches the body
         * sent.
         */
        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    class Response(
        @SerializedName("successful")
        @Expose
        val successful: Boolean,

        @SerializedName("rndA_serv")
        @Expose
        val rndAServ: String,

        @SerializedName("answer")
        @Expose
        @GsonMandatoryField
        val answer: String, //HEX String
    ): IAppResponse {
        /**
         * These getters decode again on every access and throw IllegalArgumentException when the
         * length is wrong. rndA_serv must decode to 8 bytes (16 hex characters) and answer to 16
         * bytes (32 hex characters). Odd-length or non-hex input depends on hexStringToByteArray.
         */
        val rndAServBytes get() = rndAServ.hexStringToByteArray().also { require(it.size == 8) { "Internal error: server returned weird data for field rndA_serv: $rndAServ" }}
        val answerBytes get() = answer.hexStringToByteArray().also { require(it.size == 16) { "Internal error: server returned weird data for field answer: $answer" }}
    }
}
