/*
 * Builds the request that posts a new uid with a PIN under the "pin" key to the create_new_fak
 * path, and parses the reply into FaktorialBlock23Response. It matches
 * CreateNewFaktorialWithEncryptedPinController field for field, except that this class sends "pin"
 * where that one sends "encrypted_pin". Device details come through IDeviceRelatedRequest. Error
 * handling and server choice are delegated to IKeyBaseErrorResponseHandler and
 * IkeyBase9000MultiServer.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline.faktorial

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

class CreateNewFaktorialWithPinController {

    /**
     * newUid and pin are fixed at construction. The device fields are vars that default to "NOT
     * SET", except os and osVersion; osVersion takes the device's release string when the object
     * is created. A fresh error-handler and multi-server delegate is built for every Request
     * instance.
     */
    class Request(
        @Expose
        @SerializedName("new_uid")
        val newUid: String,

        @Expose
        @SerializedName("pin")
        val pin: String,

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

        override var baseUrl: String = "https://backend.example:9000/",
        override val controllerUrl: String = "ikeybase/v2/create_new_fak",
    ) : IAppRequest<FaktorialBlock23Response>, Method.Post, IDeviceRelatedRequest,
        IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
        IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer() {

        override fun postLogBody(): String = toJson()

        override fun transformResponse(body: ResponseBody?): FaktorialBlock23Response {
            // The mandatory-field deserializer rejects responses without the required fields
            val gson = GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
                .registerTypeAdapter(
                    FaktorialBlock23Response::class.java,
                    GsonMandatoryFieldDeserializer<FaktorialBlock23Response>()
                )
                .create()
            // The body is read whole as one string and parsed. A null body throws a
            // NullPointerException at this point. Only fields marked @Expose are populated.
            // Building the Gson on each call keeps no parser state between responses.
            return gson.fromJson(body!!.string(), FaktorialBlock23Response::class.java)
        }

        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        /**
         * This uses the same toJson() text as postLogBody, so the log shows exactly what is
         * posted.
         */
        override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

        override fun expectedResponseClass(): KClass<FaktorialBlock23Response> = FaktorialBlock23Response::class
    }
}
