/*
 * Fetches the update list with a GET request and parses the JSON array in the body into Entry
 * records wrapped in a Response. Request supplies the response type, the accepted status codes and
 * the parsing step. Every multi-server method forwards to an IkeyBaseMultiServer that the request
 * owns.
 */
package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseSitePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBaseMultiServer

class DFUListController {
    /**
     * Each instance builds its own Gson and holds its own IkeyBaseMultiServer, so requests share
     * neither.
     */
    class Request(
        override var baseUrl: String = "https://firmware-base.example/",
        override val controllerUrl: String = "update_all.json"
    ) : IAppRequest<Response>, IMultiServerRequest<IKeyBaseSitePongController.Response, IKeyBaseSitePongController.Request>, Method.Get {

        override fun expectedResponseClass(): KClass<Response> = Response::class
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        @Throws(IOException::class)
        override fun transformResponse(body: ResponseBody?): Response {
            // The TypeToken keeps the element type at runtime, so Gson builds Entry objects rather
            // than untyped maps.
            val listType = object : TypeToken<ArrayList<Entry>>() {}.type
            // The whole body is read as one string and must be a top-level JSON array; for example
            // [{"name":"x"}] gives one Entry whose name is x.
            val list: List<Entry> = serializer.fromJson<ArrayList<Entry>>(body!!.string(), listType)!!
            return Response(list)
        }

        private val serializer: Gson by lazy {
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
        }

        /**
         * The IMultiServerRequest overrides below pass their calls and results through to this
         * object unchanged.
         */
        private val multiServer: IkeyBaseMultiServer = IkeyBaseMultiServer()
        override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> {
            return multiServer.baseUrls()
        }

        override fun getServiceName(): String = multiServer.getServiceName()
        override fun getPongRequest(baseUrl: String): IKeyBaseSitePongController.Request {
            return multiServer.getPongRequest(baseUrl)
        }

        override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> {
            return multiServer.getSRVRecords(repo)
        }

        override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean {
            return multiServer.srvCached(repo)
        }
    }

    class Response(val entries: List<Entry>) : IAppResponse

    /**
     * Every property is nullable because Gson leaves a key that is missing from the JSON object as
     * null. The JSON key build fills buildVersion.
     */
    data class Entry(
        @Expose
        @SerializedName(value = "name")
        val name: String?,

        @Expose
        @SerializedName(value = "target")
        val target: String?,

        @Expose
        @SerializedName(value = "version")
        val version: String?,

        @Expose
        @SerializedName(value = "build")
        val buildVersion: String?,

        @Expose
        @SerializedName(value = "url")
        val url: String?,

        @Expose
        @SerializedName(value = "description")
        val description: String?
    )
}
