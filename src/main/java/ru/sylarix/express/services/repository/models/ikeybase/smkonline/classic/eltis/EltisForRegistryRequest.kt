package ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.eltis

import android.os.Build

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

/**
 * Posts new_id plus device fields to ikeybase/v2/eltis_create_empty; the reply is parsed as
 * EltisResponse.
 */
class EltisForRegistryRequest(

    @Expose
    @SerializedName(value = "new_id")
    val tagId: String,

    @Expose
    @SerializedName(value = "device_name")
    override var deviceName: String = "NOT SET",

    @Expose
    @SerializedName(value = "device_serial")
    override var deviceSerial: String = "NOT SET",

    @Expose
    @SerializedName(value = "device_version")
    override var deviceVersion: String = "NOT SET",

    @Expose
    @SerializedName(value = "os")
    override var os: String = "android",

    @Expose
    @SerializedName(value = "os_version")
    override var osVersion: String = Build.VERSION.RELEASE,

    @Expose
    @SerializedName(value = "app_version")
    override var appVersion: String = "NOT SET",

    override var baseUrl: String = "https://registry-server.example:9000/",
    override val controllerUrl: String = "ikeybase/v2/eltis_create_empty") :
        IAppRequest<EltisResponse>,
        Method.Post,
        IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

    override fun postBody(): RequestBody {
        // The posted body and postLogBody both come from toJson(), so the log shows exactly what
        // is sent.
        return this.toJson().toRequestBody(defaultMediaType())
    }

    /**
     * Only 200 counts as success; any other status, even 201 or 204, is outside this list.
     */
    override fun httpSuccessCodes(): IntArray = intArrayOf(200)

    override fun expectedResponseClass(): KClass<EltisResponse> = EltisResponse::class

    override fun transformResponse(body: ResponseBody?): EltisResponse {
        // Only @Expose fields of EltisResponse are read. Pretty printing and serializeNulls only
        // shape written JSON, not parsing.
        val gson =  GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(EltisResponse::class.java, GsonMandatoryFieldDeserializer<EltisResponse>()).create()
        // A null body throws NullPointerException here; string() reads the whole body into memory
        // and can be called once.
        return gson.fromJson(body!!.string(), EltisResponse::class.java)
    }

    override fun postLogBody(): String {
        return this.toJson()
    }



}
