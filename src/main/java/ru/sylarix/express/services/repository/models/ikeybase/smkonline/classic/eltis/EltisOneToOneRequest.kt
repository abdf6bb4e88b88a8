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
 * Posts eltis_dump and new_id plus device fields to ikeybase/v2/eltis_create_copy_1to1; the reply
 * is parsed as EltisResponse. Device fields default to "NOT SET" when not given.
 */
class EltisOneToOneRequest(

    @Expose
    @SerializedName(value = "eltis_dump")
    val eltisDump: String,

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
    override val controllerUrl: String = "ikeybase/v2/eltis_create_copy_1to1") :
        IAppRequest<EltisResponse>,
        Method.Post,
        IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

    override fun postBody(): RequestBody {
        // Same JSON as postLogBody, so logged and sent bodies match, eltis_dump included.
        return this.toJson().toRequestBody(defaultMediaType())
    }

    /**
     * 200 is the only success code accepted.
     */
    override fun httpSuccessCodes(): IntArray = intArrayOf(200)

    override fun expectedResponseClass(): KClass<EltisResponse> = EltisResponse::class

    override fun transformResponse(body: ResponseBody?): EltisResponse {
        // Reads only @Expose fields; the mandatory-field deserializer is registered for
        // EltisResponse alone. Pretty printing and null serialization do not affect parsing.
        val gson =  GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls().registerTypeAdapter(EltisResponse::class.java, GsonMandatoryFieldDeserializer<EltisResponse>()).create()
        // body!! throws NullPointerException on a null body; string() consumes it, so it cannot be
        // read again.
        return gson.fromJson(body!!.string(), EltisResponse::class.java)
    }

    override fun postLogBody(): String = this.toJson()



}
