/*
 * Defines the pong exchange with a share server: a GET to the base URL and the status response
 * parsed from it. Request builds a Gson that reads only exposed fields and registers
 * GsonMandatoryFieldDeserializer for Response, then maps the body text to Response. Only HTTP 200
 * counts as success, and any Response that parses reports itself as OK.
 */
package ru.sylarix.express.services.repository.models.ikeyshare.base

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.net.HttpURLConnection

import kotlin.reflect.KClass

import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.client.response.IPongResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer

class SharePongController {

    class Request(baseUrl: String): IAppRequest<Response>, Method.Get {
        override val controllerUrl: String
            get() = ""
        /**
         * Mutable, unlike controllerUrl, and starts as the constructor argument.
         */
        override var baseUrl: String = baseUrl

        /**
         * A missing body throws a NullPointerException at body!!. Pretty printing and
         * serializeNulls affect only output, not this parse.
         */
        override fun transformResponse(body: ResponseBody?): Response {
            return GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
                .fromJson(body!!.string(), Response::class.java)
        }


        /**
         * Any other status, including other 2xx codes, is outside this list.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(HttpURLConnection.HTTP_OK)
        }

        override fun expectedResponseClass(): KClass<Response> {
            return Response::class
        }
    }

    class Response(
        @SerializedName("serverName")
        @Expose
        @GsonMandatoryField
        val serverName: String,

        @SerializedName("serverVersion")
        @Expose
        @GsonMandatoryField
        val serverVersion: String,

        @SerializedName("instanceName")
        @Expose
        @GsonMandatoryField
        val instanceName: String,

        @SerializedName("httpErrorsAmountSinceStarted")
        @Expose
        @GsonMandatoryField
        val httpErrorsAmountSinceStarted: Int,

        @SerializedName("uptime")
        @Expose
        @GsonMandatoryField
        val uptime: String
    ): IAppResponse, IPongResponse {
        /**
         * No field is checked, so a successful parse alone makes the response OK.
         */
        override fun isOk(): Boolean {
            return true
        }
    }
}
