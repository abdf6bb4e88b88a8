/*
 * Defines a GET request to ikeybase/v2/version and its reply, the pong probe built by
 * IkeyBase9000MultiServer. Request turns a 200 reply into Response with Gson and hands error
 * detection and parsing to IKeyBaseErrorResponseHandler. Response.isOk then judges the reply.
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

class IKeyBasePongController {
    /**
     * Interface delegation gives each Request its own IKeyBaseErrorResponseHandler.
     */
    class Request(override var baseUrl: String
    ) :
        IAppRequest<Response>,
        Method.Get,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler() {
        override val controllerUrl: String
            get() = "ikeybase/v2/version"

        override fun transformResponse(body: ResponseBody?): Response {
            val gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()

            // Fields without @Expose are skipped, and the mandatory-field adapter governs missing
            // successful or version; a null body throws.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        override fun httpSuccessCodes(): IntArray {
            // Only status 200 counts as success; 204, for example, does not.
            return intArrayOf(200)
        }

        override fun expectedResponseClass() = Response::class

    }

    class Response(
        @SerializedName("successful")
        @GsonMandatoryField
        @Expose
        val successful: Boolean,
        @SerializedName("version")
        @GsonMandatoryField
        @Expose
        val version: Int
    ) : IAppResponse, IPongResponse {
        /**
         * Passes only when successful is true and version is exactly 1; a reply with version 2
         * fails.
         */
        override fun isOk(): Boolean {
            return successful && version == 1
        }
    }
}
