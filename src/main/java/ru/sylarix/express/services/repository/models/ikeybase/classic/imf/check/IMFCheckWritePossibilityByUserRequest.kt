/*
 * Sends a key identifier and key value, along with user id, OS and app version, as a JSON POST to
 * the check_metakom_key controller, and turns the reply into an IMFCheckWritePossibilityResponse.
 * The same toJson() output is used both as the request body and as the logged body. Successful
 * replies are parsed by a Gson instance that reads only @Expose fields. Error detection and error
 * parsing go to one IKeyBaseErrorResponseHandler. Server discovery, cached SRV lookups, base URLs,
 * the service name and the pong request used to probe a server all forward to one
 * IkeyBase9000MultiServer held by the request.
 */
package ru.sylarix.express.services.repository.models.ikeybase.classic.imf.check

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
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseErrorResponseHandler
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBasePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IUserRelatedRequest
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBase9000MultiServer

/**
 * userId and appVersion are mutable and start as the placeholder "NOT SET" until a caller assigns
 * them, while os starts as "android". baseUrl can also be reassigned, but controllerUrl is fixed
 * once the object is built.
 */
class IMFCheckWritePossibilityByUserRequest(
    @SerializedName("mk_uid")
    @Expose
    val mkUid: String,
    @SerializedName("mk_key")
    @Expose
    val mkKey: String,

    @SerializedName("user_id")
    @Expose
    override var userId: String = "NOT SET",

    @SerializedName("os")
    @Expose
    override var os: String = "android",

    @SerializedName("app_version")
    @Expose
    override var appVersion: String = "NOT SET",

    override var baseUrl: String = "https://service.example:9000/",

    override val controllerUrl: String = "ikeybase/v2/check_metakom_key"
) : IAppRequest<IMFCheckWritePossibilityResponse>, Method.Post, IUserRelatedRequest,
    IAppErrorResponseHandler<ErrorResponse>,
    IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> {

    override fun postLogBody(): String = toJson()

    override fun transformResponse(body: ResponseBody?): IMFCheckWritePossibilityResponse {
        // Fields without @Expose are skipped when reading, and the custom deserializer is
        // registered only for IMFCheckWritePossibilityResponse. Pretty printing does not change
        // how JSON is parsed.
        val gson = GsonBuilder()
            .setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().serializeNulls()
            .registerTypeAdapter(
                IMFCheckWritePossibilityResponse::class.java,
                GsonMandatoryFieldDeserializer<IMFCheckWritePossibilityResponse>()
            )
            .create()
        // A null body fails here with a NullPointerException, and string() reads the whole body
        // into memory at once.
        return gson.fromJson(body!!.string(), IMFCheckWritePossibilityResponse::class.java)
    }

    /**
     * Only status 200 counts as success, so a code such as 201 is not treated as a successful
     * reply.
     */
    override fun httpSuccessCodes(): IntArray = intArrayOf(200)

    override fun postBody(): RequestBody =
        this.toJson().toRequestBody(this.defaultMediaType())

    /**
     * transformError and isError both use this single handler, so error bodies are detected and
     * parsed the same way.
     */
    private val errorResponseHandler = IKeyBaseErrorResponseHandler()

    override fun transformError(body: ResponseBody?): ErrorResponse = errorResponseHandler.transformError(body)

    override fun isError(body: ResponseBody?): Boolean = errorResponseHandler.isError(body)

    /**
     * Each multi-server method below forwards to this one instance, so SRV records, base URLs and
     * the service name all come from the same object.
     */
    private val multiServer = IkeyBase9000MultiServer()

    override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> =
        multiServer.getSRVRecords(repo)

    override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> = multiServer.baseUrls()

    override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean = multiServer.srvCached(repo)

    override fun getPongRequest(baseUrl: String): IKeyBasePongController.Request = multiServer.getPongRequest(baseUrl)

    override fun expectedResponseClass(): KClass<IMFCheckWritePossibilityResponse> =
        IMFCheckWritePossibilityResponse::class

    override fun getServiceName(): String = multiServer.getServiceName()
}
