/*
 * Describes one POST call to the same ultralight_for_registration controller as the device-and-PIN
 * variant, but the caller is identified by a user id instead of device details and a tag PIN. The
 * JSON body from toJson() is sent with defaultMediaType() and reused unchanged as the log text.
 * Replies with status 200 are parsed into MifareULConversionResponse through a Gson that reads
 * only @Expose fields and checks mandatory fields. Errors and server choice go to the IKeyBase
 * delegates built for each instance.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.ultralight.conversion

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
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IUserRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

class MifareULConversionByUserRequest(
    @Expose
    @SerializedName("tag_id")
    val tagId: String,

    @Expose
    @SerializedName("request_type")
    val requestType: Int,

    @Expose
    @SerializedName("request_operation")
    val operationType: Int,

    @Expose
    @SerializedName("user_id")
    override var userId: String = "NOT SET",

    @Expose
    @SerializedName("os")
    override var os: String = "android",
    @Expose
    @SerializedName("app_version")
    override var appVersion: String = "NOT SET",

    override var baseUrl: String = "https://service.example:9000/",
    override val controllerUrl: String = "ikeybase/v2/ultralight_for_registration",

    ) : IAppRequest<MifareULConversionResponse>,
    IUserRelatedRequest,
    Method.Post,
    IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
    IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

    /**
     * A null body throws NullPointerException; otherwise the full text is read once and then
     * parsed.
     */
    override fun transformResponse(body: ResponseBody?): MifareULConversionResponse {
        return responseGson().fromJson(
            body!!.string(),
            MifareULConversionResponse::class.java
        )
    }

    override fun httpSuccessCodes(): IntArray {
        return intArrayOf(200)
    }

    /**
     * Rebuilt on each call; setPrettyPrinting and serializeNulls affect only output, so parsing
     * depends on the Expose filter and the registered deserializer.
     */
    private fun responseGson(): Gson {
        return GsonBuilder()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()
            .serializeNulls()
            .registerTypeAdapter(
                MifareULConversionResponse::class.java,
                GsonMandatoryFieldDeserializer<MifareULConversionResponse>()
            )
            .create()
    }



    override fun postBody(): RequestBody {
        val json = toJson()

        return json.toRequestBody(defaultMediaType())
    }

    override fun expectedResponseClass(): KClass<MifareULConversionResponse> {
        return MifareULConversionResponse::class
    }

    /**
     * Returns the same string as the request body.
     */
    override fun postLogBody(): String {
        return toJson()
    }
}
