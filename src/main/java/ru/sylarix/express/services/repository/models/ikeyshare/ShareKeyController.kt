/*
 * Builds the POST request that stores a ShareKeyModel with a requested lifetime on the share
 * servers and reads back a ShareKeyResponse. The Request object is itself the JSON body. Its
 * @Expose fields become "desired_lifetime" and "model", and baseUrl, controllerUrl, delegate and
 * serializer carry no @Expose, so they are left out. One lazily built Gson both writes the body
 * and parses the reply. All server discovery is forwarded to an IKeyShareMultiServer owned by the
 * request.
 */
package ru.sylarix.express.services.repository.models.ikeyshare

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import kotlin.reflect.KClass
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.http.core.util.ByteArrayBase64Adapter
import ru.sylarix.express.services.repository.models.ikeyshare.base.IKeyShareMultiServer
import ru.sylarix.express.services.repository.models.ikeyshare.base.IShareModel
import ru.sylarix.express.services.repository.models.ikeyshare.base.ShareKeyModel
import ru.sylarix.express.services.repository.models.ikeyshare.base.SharePongController

/**
 * This class provides the functionality of sending share key to 1-to-many Shared Servers
 * @param desiredLifeTime request for keeping key for given period of time
 * @param model instance of [ShareKeyModel] for storing on Shared Servers
 * @param baseUrl is a base URL to Shared Server instance that will be used unless specified otherwise
 * */
class ShareKeyController {

    /**
     * desiredLifeTime is sent exactly as passed; this class does no unit or range check on it.
     */
    class Request(
            @Expose
            @SerializedName("desired_lifetime")
            val desiredLifeTime: Long,
            @Expose
            @SerializedName("model")
            val model: ShareKeyModel,
            override var baseUrl: String = "https://share-server.example:2228/",
            override val controllerUrl: String = "key"
    ) : Method.Post, IAppRequest<ShareKeyResponse>,
            IMultiServerRequest<SharePongController.Response, SharePongController.Request> {

        companion object {
            /**
             * postKeyPath("en") gives key?lang=en, and postKeyPath(null) gives plain key. The
             * constructor default does not call it, so a caller who wants the lang query must pass
             * the result as controllerUrl.
             */
            fun postKeyPath(lang: String?): String {
                return if (lang != null) "key?lang=$lang" else "key"
            }
        }

        private val delegate = IKeyShareMultiServer()

        /**
         * The configuration matches the fetch request, so a model written here is encoded the same
         * way that one read back is decoded.
         */
        private val serializer by lazy {
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().apply {

                ByteArrayBase64Adapter().let {

                    registerTypeHierarchyAdapter(Array<Byte>::class.java, it)
                    registerTypeHierarchyAdapter(ByteArray::class.java, it)
                }

                registerTypeAdapterFactory(
                        RuntimeTypeAdapterFactory
                                .of(IShareModel::class.java, "class")
                                .registerSubtype(ShareKeyModel::class.java, "net.talsaren.ikey.share.impl.model.key.v1.KeyModel")
                )
            }.create()
        }

        override fun transformResponse(body: ResponseBody?): ShareKeyResponse {
            // A null body makes the !! throw, and JSON that does not match ShareKeyResponse makes
            // Gson throw.
            return serializer.fromJson(body!!.string(), ShareKeyResponse::class.java)
        }

        override fun postBody(): RequestBody {
            return serializer.toJson(this).toRequestBody(defaultMediaType())
        }

        override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> {
            return delegate.getSRVRecords(repo)
        }

        override fun getServiceName(): String {
            return delegate.getServiceName()
        }

        override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean {
            return delegate.srvCached(repo)
        }

        /**
         * Only 201 counts as success, so a 200 reply to this POST is treated as a failure.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(201)
        }

        override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> {
            return delegate.baseUrls()
        }

        override fun expectedResponseClass(): KClass<ShareKeyResponse> {
            return ShareKeyResponse::class
        }

        override fun getPongRequest(baseUrl: String): SharePongController.Request {
            return delegate.getPongRequest(baseUrl)
        }

        /**
         * The logged text comes from toJson(), not from the serializer that postBody uses.
         */
        override fun postLogBody(): String {
            return toJson()
        }

    }
}
