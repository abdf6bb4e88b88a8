/*
 * Builds the GET request that fetches a shared key by its token and turns the JSON reply into a
 * ShareKeyResponse. The nested Request supplies the URL parts and the accepted status code, and
 * parses the reply with its own Gson instance. It forwards all server discovery (SRV lookup,
 * service name, cache check, base URL set and pong probe) to one IKeyShareMultiServer that it
 * owns.
 */
package ru.sylarix.express.services.repository.models.ikeyshare

import com.google.gson.GsonBuilder
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import kotlin.reflect.KClass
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
 * This class provides the functionality of retrieving shared key from 1-to-many Shared Servers
 * @param token is a shared key retrieval token that can be retrieved from share link
 * @param baseUrl is a base URL to Shared Server instance that will be used unless specified otherwise
 * */
class GetSharedKeyController {

    /**
     * The token is put into controllerUrl exactly as given, so token abc gives key?token=abc.
     * controllerUrl is fixed at construction, while baseUrl stays mutable.
     */
    class Request(
            token: String,
            override var baseUrl: String = "https://share-server.example:2228/",
            override val controllerUrl: String = "key?token=$token"
    ) : Method.Get, IAppRequest<ShareKeyResponse>,
            IMultiServerRequest<SharePongController.Response, SharePongController.Request> {

        /**
         * Each request has its own delegate, and the discovery overrides below all call it, so
         * they see the same delegate state.
         */
        private val delegate = IKeyShareMultiServer()

        /**
         * Built on first use, then reused for every reply this request parses.
         */
        private val serializer by lazy {
            // Only fields marked @Expose are read or written, and serializeNulls writes null
            // values as explicit JSON nulls instead of dropping them.
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().apply {

                // A single adapter instance is registered for both boxed and primitive byte
                // arrays, so both forms are converted the same way.
                ByteArrayBase64Adapter().let {

                    registerTypeHierarchyAdapter(Array<Byte>::class.java, it)
                    registerTypeHierarchyAdapter(ByteArray::class.java, it)
                }

                // For IShareModel values, Gson reads the "class" field and picks the subtype
                // registered under that label. ShareKeyModel is the only subtype registered, so
                // any other label fails to parse.
                registerTypeAdapterFactory(
                        RuntimeTypeAdapterFactory
                                .of(IShareModel::class.java, "class")
                                .registerSubtype(ShareKeyModel::class.java, "net.talsaren.ikey.share.impl.model.key.v1.KeyModel")
                )
            }.create()
        }

        /**
         * The !! throws when the body is null, and string() reads the whole body into memory
         * before Gson parses it.
         */
        override fun transformResponse(body: ResponseBody?): ShareKeyResponse {
            return serializer.fromJson(body!!.string(), ShareKeyResponse::class.java)
        }

        /**
         * Only 200 is accepted, so a 201 or 204 reply is not treated as success.
         */
        override fun httpSuccessCodes(): IntArray {
            return intArrayOf(200)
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

        override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> {
            return delegate.baseUrls()
        }

        override fun expectedResponseClass(): KClass<ShareKeyResponse> {
            return ShareKeyResponse::class
        }

        override fun getPongRequest(baseUrl: String): SharePongController.Request {
            return delegate.getPongRequest(baseUrl)
        }

    }
}
