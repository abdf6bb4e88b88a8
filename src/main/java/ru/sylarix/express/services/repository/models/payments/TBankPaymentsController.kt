/*
 * Describes one POST call that opens a payment order. Request carries the buyer's identity, the
 * token count and the redirect URLs, turns its @Expose fields into JSON for both the body and the
 * log, and parses the reply into Response. baseUrl and controllerUrl have no @Expose, so Gson
 * leaves them out of the JSON. Response is parsed through GsonMandatoryFieldDeserializer, which is
 * registered for that class.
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
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import java.net.HttpURLConnection

class TBankPaymentsController {

    class Request(
        @Expose
        @SerializedName("user_details_only") val userDetailsOnly: Boolean,
        @Expose @SerializedName("tokens") val tokens: Int,
        @Expose @SerializedName("user_id") val userId: String? = null,
        @Expose @SerializedName("serial") val serial: String? = null,
        @Expose @SerializedName("email") val email: String? = null,
        @Expose @SerializedName("phone") val phone: String? = null,
        @Expose @SerializedName("success_url") val successUrl: String?,
        @Expose @SerializedName("fail_url") val failUrl: String?,
        override var baseUrl: String = "https://api.example/",
        override val controllerUrl: String = "payment/open_order_tbank_webkit.php"
    ) : IAppRequest<Response>, Method.Post {
        init {
            // exactly one of userId and serial must be given
            if (!(serial == null).xor(userId == null))
                // Since construction fails here, no Request can exist with both or neither
                // identity set.
                throw IllegalArgumentException("Wrong parameters: userId xor serial!")
        }

        /**
         * A null body throws NullPointerException at the !! operator. string() reads the whole
         * body into memory, and it can be read only once.
         */
        override fun transformResponse(body: ResponseBody?): Response {
            val gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>()).create()
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        override fun expectedResponseClass(): KClass<Response> = Response::class
        /**
         * Only HTTP 200 is listed as a success code.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(
                HttpURLConnection.HTTP_OK
            )
        }

        /**
         * serializeNulls is not set here, so null fields are left out. For example, with serial
         * set and userId null, "user_id" does not appear in the JSON.
         */
        override fun toJson(): String {
            return GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().create().toJson(this)
        }

        /**
         * The body and the log text come from the same toJson call, so they always match.
         */
        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun postLogBody(): String = toJson()
    }


    /**
     * orderResponse is the only field marked GsonMandatoryField.
     */
    class Response(
        @Expose  @SerializedName("order_response") @GsonMandatoryField val orderResponse: Boolean,
        @Expose @SerializedName("error") val error: Int,
        @Expose @SerializedName("order_id") val orderId: String?,
        @Expose  @SerializedName("token_count") val tokenCount: Int,
        @Expose @SerializedName("phone") val phone: String?,
        @Expose @SerializedName("email") val email: String?,
        @Expose @SerializedName("user_id") val userId: String?,
        @Expose @SerializedName("payment_url") val paymentUrl: String?,
        @Expose @SerializedName("token_price") val tokenPrice: Long,
        @Expose @SerializedName("total") val totalPrice: Long
    ) : IAppResponse
}
