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
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * Second step. It sends rndA_serv, named like the step-one Response field, together with rndA_tag
 * and vi for the same uid_tag. controllerUrl is the same as in step one.
 */
class MifareCAuthS2Controller {
    class Request(
        @SerializedName("uid_tag")
        @Expose
        val tagId: String,
        @SerializedName("rndA_serv")
        @Expose
        val rndAServ: String,
        @SerializedName("rndA_tag")
        @Expose
        val rndATag: String,
        @SerializedName("vi")
        @Expose
        val vi: String,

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
        override val controllerUrl: String = "ikeybase/v2/mifare_c_auth"
    ):
        IAppRequest<Response>,
        Method.Post,
        IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        override fun postLogBody(): String = toJson()

        override fun transformResponse(body: ResponseBody?): Response {
            // A new Gson is built on each call and reads only @Expose fields. Pretty printing and
            // serializeNulls affect writing, not this parse.
            val gson: Gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
            // A null body throws NullPointerException here instead of producing a Response.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Any status other than 200 is not treated as success, including other 2xx codes.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    /**
     * Only successful is parsed. There are no hex fields here, so no length checks like those in
     * step one apply.
     */
    class Response(
        @SerializedName("successful")
        @Expose
        val successful: Boolean,
    ): IAppResponse
}
