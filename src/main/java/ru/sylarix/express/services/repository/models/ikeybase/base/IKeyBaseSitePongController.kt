/*
 * Defines a GET request to version.json and its reply, the pong probe built by
 * IkeyBaseMultiServer. Request turns a 200 reply into Response with Gson, delegating error
 * detection and parsing to IKeyBaseErrorResponseHandler. Response.isOk judges whether the reply
 * matches.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.client.response.IPongResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer

class IKeyBaseSitePongController {
    /**
     * Interface delegation gives each Request its own IKeyBaseErrorResponseHandler.
     */
    class Request(
        override var baseUrl: String
    ) : IAppRequest<Response>,
        Method.Get,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler() {
        override val controllerUrl: String
            get() = "version.json"

        override fun transformResponse(body: ResponseBody?): Response {
            val gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()

            // Only @Expose fields are read; serviceName and version go through the mandatory-field
            // adapter; a null body throws.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        override fun httpSuccessCodes(): IntArray {
            // Any status other than 200 is not a success.
            return intArrayOf(200)
        }

        override fun expectedResponseClass() = Response::class

    }

    class Response(
        @SerializedName("serviceName")
        @GsonMandatoryField
        @Expose
        val serviceName: String,
        @SerializedName("version")
        @GsonMandatoryField
        @Expose
        val version: Int
    ) : IAppResponse, IPongResponse {
        override fun isOk(): Boolean {
            // Exact, case-sensitive match: serviceName "ikeyBase site" with version 1 passes,
            // while "iKeyBase Site" or version 0 fails.
            return serviceName == "ikeyBase site" && version == 1
        }
    }
}
