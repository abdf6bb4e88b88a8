/*
 * Downloads a resource with a GET request into a local File and returns that File wrapped in a
 * Response. The Request uses the resource path as its controller URL and accepts only status 200.
 * In transformResponse it prepares the file according to its create and override flags, then
 * streams the body bytes into it. Base URL discovery and server probing are forwarded to one
 * IkeyBaseMultiServer, which uses the IKeyBaseSitePongController types for the probe.
 */
package ru.sylarix.express.services.repository.models.ikeybase.misc

import java.io.File
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import ru.sylarix.express.services.http.core.client.IHTTPRequest
import ru.sylarix.express.services.http.core.client.IHTTPResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseSitePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBaseMultiServer

class DownloadFromIkeyToFileController {

    class Response(val file: File) : IHTTPResponse

    /**
     * controllerUrl defaults to fileLocation, so unless another value is passed, the requested
     * path is exactly the given location.
     */
    class Request(
        private val file: File,
        private val overrideFileIfExists: Boolean = true,
        private val createFileIfNotExits: Boolean = true,
        private val fileLocation: String,
        override var baseUrl: String = "https://service.example/",
        override val controllerUrl: String = fileLocation
    ) : IHTTPRequest<Response>, IMultiServerRequest<IKeyBaseSitePongController.Response, IKeyBaseSitePongController.Request>, Method.Get {
        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        // Streams the response body into the target file
        override fun transformResponse(body: ResponseBody?): Response {
            // A null body is rejected with an IllegalStateException before the file is touched.
            if (body == null) {
                throw IllegalStateException("Response body is NULL!")
            } else {
                // When overrideFileIfExists is true, the file always starts empty: an existing
                // file is deleted and recreated, and the sink opens with append set to false. When
                // it is false, append is true and the bytes go after any existing content, so a
                // 10-byte file that receives 5 bytes ends at 15 bytes.
                if (!file.exists() && createFileIfNotExits) {
                    file.createNewFile()
                }
                if (file.exists() && overrideFileIfExists) {
                    file.delete()
                    file.createNewFile()
                }
                val bufSink = file.sink(append = !overrideFileIfExists).buffer()
                bufSink.writeAll(body.source())
                // Closing flushes the buffered bytes to the file, so the Response is returned only
                // after all data has been written.
                bufSink.close()
                return Response(file)
            }
        }

        private val multiServer = IkeyBaseMultiServer()

        override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> = multiServer.getSRVRecords(repo)

        override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> = multiServer.baseUrls()

        override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean = multiServer.srvCached(repo)

        override fun getPongRequest(baseUrl: String): IKeyBaseSitePongController.Request = multiServer.getPongRequest(baseUrl)

        override fun expectedResponseClass(): KClass<Response> = Response::class

        override fun getServiceName(): String = multiServer.getServiceName()
    }
}
