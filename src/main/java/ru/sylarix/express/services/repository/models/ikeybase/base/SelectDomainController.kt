package ru.sylarix.express.services.repository.models.ikeybase.base

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.reflect.KClass

import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer

/**
 * Asks the iKeyBase service for its version through server selection, so a successful answer
 * also tells which server the app uses.
 */
class SelectDomainController {

    class Request(
        override var baseUrl: String = "https://ikeybase.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/version"
    ) : IAppRequest<Response>,
        Method.Get,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        override fun transformResponse(body: ResponseBody?): Response {
            val gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Only HTTP 200 counts as success.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    class Response(
        @Expose
        @SerializedName("successful")
        @GsonMandatoryField
        val successful: Boolean,
        @Expose
        @SerializedName("version")
        @GsonMandatoryField
        val version: Int
    ) : IAppResponse {
        /**
         * The service answers as the pong does: successful and version 1.
         */
        val isOk: Boolean
            get() = successful && version == 1
    }
}
