/*
 * Builds the user variant of the balance POST request. It sends os, app version and user id as
 * JSON to the same balance endpoint the device request uses, and parses the reply into the shared
 * BalanceResponse. Error handling and server choice are delegated as for devices, to
 * IKeyBaseErrorResponseHandler and IkeyBase9000MultiServer objects created with each instance.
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
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IUserRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * userId and appVersion default to NOT SET, so a caller that omits userId leaves that placeholder
 * text in it.
 */
class BalanceUserRequest(
    @Expose
    @SerializedName("os")
    override var os: String = "android",
    @Expose
    @SerializedName("app_version")
    override var appVersion: String = "NOT SET",
    @Expose
    @SerializedName("user_id")
    override var userId: String = "NOT SET",
    override var baseUrl: String = "https://ikeybase.example:9000/",
    override val controllerUrl: String = "ikeybase/v2/balance" // тут одинаковые контроллеры под девайсы и под пользователей
) : IAppRequest<BalanceResponse>,
    Method.Post,
    IUserRelatedRequest,
    IAppErrorResponseHandler<ErrorResponse> by IKeyBaseErrorResponseHandler(),
    IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> by IkeyBase9000MultiServer()
{
    /**
     * The logged body is the same JSON as the sent body, with the user id included.
     */
    override fun postLogBody(): String = this.toJson()

    override fun transformResponse(body: ResponseBody?): BalanceResponse {
        // This uses the same Gson setup as the device request: only @Expose properties are read,
        // and BalanceResponse is parsed by GsonMandatoryFieldDeserializer.
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()
            .serializeNulls()
            .registerTypeAdapter(BalanceResponse::class.java, GsonMandatoryFieldDeserializer<BalanceResponse>())
            .create()
        // A null body throws NullPointerException before parsing.
        return gson.fromJson(body!!.string(), BalanceResponse::class.java)
    }

    /**
     * Any status other than 200 is not counted as success here.
     */
    override fun httpSuccessCodes(): IntArray = intArrayOf(200)

    override fun postBody(): RequestBody = toJson().toRequestBody(defaultMediaType())

    override fun expectedResponseClass(): KClass<BalanceResponse> = BalanceResponse::class
}
