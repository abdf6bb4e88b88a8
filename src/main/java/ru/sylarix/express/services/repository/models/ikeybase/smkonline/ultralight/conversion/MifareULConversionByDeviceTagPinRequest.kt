/*
 * Describes one POST call to the ikeybase ultralight_for_registration controller that sends a tag
 * id, a tag PIN, a request type and an operation code, along with device and app details, and
 * reads back a MifareULConversionResponse. The body comes from toJson() on the inherited
 * interfaces and is wrapped with defaultMediaType(), and the same JSON string is returned for
 * logging. A 200 reply is parsed by a Gson that reads only @Expose fields and checks mandatory
 * fields. Error replies and server selection are handed to the IKeyBase delegates, a new pair of
 * which is created for each instance.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.ultralight.conversion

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
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

class MifareULConversionByDeviceTagPinRequest(
    @Expose
    @SerializedName("tag_id")
    val tagId: String,

    @Expose
    @SerializedName("request_type")
    val requestType: Int,

    @Expose
    @SerializedName("tag_pin")
    val tagPin: String,

    @Expose
    @SerializedName("request_operation")
    val operationType: Int,

    @Expose
    @SerializedName("device_name")
    override var deviceName: String = "NOT SET",
    @Expose
    @SerializedName("device_serial")
    override var deviceSerial: String = "NOT SET",
    @Expose
    @SerializedName("device_version")
    override var deviceVersion: String = "NOT SET",
    @Expose
    @SerializedName("os")
    override var os: String = "android",
    @Expose
    @SerializedName("os_version")
    override var osVersion: String = Build.VERSION.RELEASE,
    @Expose
    @SerializedName("app_version")
    override var appVersion: String = "NOT SET",

    override var baseUrl: String = "https://service.example:9000/",
    override val controllerUrl: String = "ikeybase/v2/ultralight_for_registration",

    ) : IAppRequest<MifareULConversionResponse>,
    IDeviceRelatedRequest,
    Method.Post,
    IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
    IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

    /**
     * A null body throws NullPointerException; otherwise the whole body is read into one string
     * before it is parsed.
     */
    override fun transformResponse(body: ResponseBody?): MifareULConversionResponse {
        return responseGson().fromJson(
            body!!.string(),
            MifareULConversionResponse::class.java
        )
    }

    /**
     * Status 200 is the only code listed as success.
     */
    override fun httpSuccessCodes(): IntArray {
        return intArrayOf(200)
    }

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
     * Returns the same JSON text that postBody sends, tag_pin included.
     */
    override fun postLogBody(): String {
        return toJson()
    }
}
