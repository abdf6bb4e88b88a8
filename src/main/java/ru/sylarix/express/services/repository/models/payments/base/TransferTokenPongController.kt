package ru.sylarix.express.services.repository.models.payments.base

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

/**
 * Health check of a payments (website) server, used by [WebsiteMultiServer] to probe candidates.
 */
class TransferTokenPongController {

    class Request(override var baseUrl: String) : IAppRequest<Response>, Method.Get {
        override val controllerUrl: String
            get() = "payment/pong.php"

        override fun transformResponse(body: ResponseBody?): Response =
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()
                .fromJson(body!!.string(), Response::class.java)

        override fun httpSuccessCodes(): IntArray = intArrayOf(HttpURLConnection.HTTP_OK)

        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    class Response(
        @Expose
        @SerializedName("successful")
        @GsonMandatoryField
        val successful: Boolean
    ) : IAppResponse, IPongResponse {
        override fun isOk(): Boolean = successful
    }
}
