/*
 * Builds one JSON POST to the ikeybase/v2/metakom_for_reg path that sends a single tag_id together
 * with the device description fields, and parses the reply into Response. The HTTP layer calls the
 * Request members. postBody gives the payload, postLogBody gives its logged form, and
 * transformResponse produces Response once a status from httpSuccessCodes arrives. Error parsing
 * and multi-server behaviour are supplied by delegated helper objects.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.metakom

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
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryField
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IDeviceRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

class MetakomForRegistryController {
    /**
     * tag_id is the only request-specific key; the rest are device fields whose vars default to
     * NOT SET or to the OS values read at construction. baseUrl and controllerUrl have no Expose
     * annotation. Each instance creates its own IKeyBaseErrorResponseHandler and
     * IkeyBase9000MultiServer, because the by expressions run once per construction.
     */
    class Request(
        @SerializedName("tag_id") @Expose
        val tagId: String,
        @SerializedName("device_name") @Expose
        override var deviceName: String = "NOT SET",
        @SerializedName("device_serial") @Expose
        override var deviceSerial: String = "NOT SET",
        @SerializedName("device_version") @Expose
        override var deviceVersion: String = "NOT SET",
        @SerializedName("os") @Expose
        override var os: String = "android",
        @SerializedName("os_version") @Expose
        override var osVersion: String = Build.VERSION.RELEASE,
        @SerializedName("app_version") @Expose
        override var appVersion: String = "NOT SET",
        override var baseUrl: String = "https://backend.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/metakom_for_reg",
    ): IAppRequest<Response>, Method.Post, IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer()
    {
        /**
         * Shares toJson() with postBody, so the logged text matches what is sent.
         */
        override fun postLogBody(): String = toJson()

        // Mandatory fields of the response are checked while parsing
        override fun transformResponse(body: ResponseBody?): Response {
            // A new Gson is built for each parse. setPrettyPrinting and serializeNulls affect only
            // serialization, so deserialization here depends on the Expose filter and the
            // registered Response deserializer.
            val gson = GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .registerTypeAdapter(Response::class.java, GsonMandatoryFieldDeserializer<Response>())
                .create()
            // The !! throws a NullPointerException when the body is null, so an empty reply object
            // never reaches Gson.
            return gson.fromJson(body!!.string(), Response::class.java)
        }

        /**
         * Only status 200 is listed as a success code.
         */
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun expectedResponseClass(): KClass<Response> = Response::class
    }

    /**
     * Both fields are marked mandatory, unlike the master card response, where successful is not.
     * For example, {"successful":false,"result":"R"} maps to Response(false, "R").
     */
    class Response(
        @SerializedName("successful") @Expose @GsonMandatoryField
        val successful: Boolean,
        @SerializedName("result") @Expose @GsonMandatoryField
        val result: String
    ): IAppResponse
}
