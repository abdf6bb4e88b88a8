/*
 * Groups the request and reply used to resolve a login and password into a user id. Request sends
 * both credentials as JSON in a POST to the get_user_id endpoint and logs a copy with the password
 * replaced. transformResponse parses the reply into Response. Error replies and server selection
 * go to the same delegate types the balance requests use.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline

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
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * Holds no state of its own and only namespaces Request and Response.
 */
class LoginController {

    /**
     * login and password have no defaults, so both must be supplied at construction. postLogBody
     * builds a second Request with the same login, baseUrl and controllerUrl, so the instance that
     * is sent keeps its real password.
     */
    class Request(
        @Expose
        @SerializedName("login")
        val login: String,
        @Expose
        @SerializedName("password")
        val password: String,
        override var baseUrl: String = "https://ikeybase.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/get_user_id"
    ) : IAppRequest<Response>,
        Method.Post,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer()
    {
        // the password is masked in the logged body
        override fun postLogBody(): String = Request(login, "***", baseUrl, controllerUrl).toJson()

        override fun transformResponse(body: ResponseBody?): Response {
            // Only @Expose properties are read, and Response goes through
            // GsonMandatoryFieldDeserializer.
            val gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()
            // A null body throws NullPointerException before parsing.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Only status 200 counts as success.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    class Response(
        @Expose
        @SerializedName("successful")
        val successful: Boolean,
        @Expose
        @SerializedName("user_id")
        @GsonMandatoryField
        val userId: String
    ) : IAppResponse
}
