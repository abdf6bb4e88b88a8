/*
 * Describes the POST call that moves tokens from a payer to a recipient. Request turns its @Expose
 * fields into JSON for the body and the log, and transformResponse parses the reply into Response.
 * The companion's REQ_TYPE_ constants are values for recipientType, and its RES_ constants are
 * codes for Response.result. The IMultiServerRequest part is delegated to a new
 * WebsiteMultiServer, typed with TransferTokenPongController's request and response.
 */
package ru.sylarix.express.services.repository.models.payments

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.reflect.KClass
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.payments.base.TransferTokenPongController
import ru.sylarix.express.services.repository.models.payments.base.WebsiteMultiServer
import java.net.HttpURLConnection

class TokenTransferController {

    /**
     * Nothing is checked at construction. payerId, count, recipientType and recipient reach the
     * JSON exactly as given, including a zero or negative count.
     */
    class Request(
        @Expose @SerializedName("payer_id") val payerId: String,
        @Expose @SerializedName("count") val count: Int,
        @Expose @SerializedName("recipient_type") val recipientType: Int,
        @Expose @SerializedName("recipient") val recipient: String,
        override var baseUrl: String = "https://api.example/",
        override val controllerUrl: String = "payment/transfer_tokens.php"
    ) : IAppRequest<Response>, IMultiServerRequest<TransferTokenPongController.Response, TransferTokenPongController.Request> by WebsiteMultiServer(),
        Method.Post {
        /**
         * A null body throws NullPointerException at the !! operator, and string() consumes the
         * body.
         */
        override fun transformResponse(body: ResponseBody?): Response {
            val gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        override fun expectedResponseClass(): KClass<Response> = Response::class
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(
                HttpURLConnection.HTTP_OK
            )
        }

        /**
         * Every exposed field is non-null, so all four keys always appear in the output.
         */
        override fun toJson(): String {
            return GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().create().toJson(this)
        }

        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun postLogBody(): String = toJson()
    }

    /**
     * Both fields are marked GsonMandatoryField and are handled by the registered deserializer.
     */
    class Response(
        @Expose @SerializedName("code") @GsonMandatoryField val result: Int,
        @Expose @SerializedName("message") @GsonMandatoryField val message: String
    ) : IAppResponse

    companion object {
        /**
         * These values for recipientType say whether recipient is read as a serial, a phone or an
         * email.
         */
        const val REQ_TYPE_SERIAL = 0
        const val REQ_TYPE_PHONE = 1
        const val REQ_TYPE_EMAIL = 2

        /**
         * These are codes for result. Zero is success, and each other value names one failure
         * case.
         */
        const val RES_SUCCESS = 0
        const val RES_MORE_THAN_ONE_SERIAL = 1
        const val RES_RECIPIENT_NOT_FOUND = 2
        const val RES_NOT_ENOUGH_TOKENS = 3
        const val RES_NO_PAYER_ID_FOUND = 4
        const val RES_CANNOT_SELF_TRANSFER_TOKENS = 5
        const val RES_GENERIC_ERROR = 6
        const val RES_CAN_NOT_TRANSFER_LE_0_TOKENS = 7
    }
}
