/*
 * Describes the share key service to the multi-server request client. It gives the service name,
 * passes SRV lookups and cache checks on to the repository, supplies two built-in addresses, and
 * builds a pong request for a given base URL.
 */
package ru.sylarix.express.services.repository.models.ikeyshare.base

import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

class IKeyShareMultiServer: IMultiServerRequest<SharePongController.Response, SharePongController.Request> {

    companion object {
        const val SERVICE_NAME = "iKeyBase Share"

        /**
         * Built once and shared by every instance. Because it is a HashSet, two equal addresses
         * would collapse into one entry. Both entries share the same first name and differ only in
         * the third argument and the host.
         */
        private val serverList = HashSet<SRVServicesAddressesRepository.ServiceAddress>().apply {
            add(
                SRVServicesAddressesRepository.ServiceAddress(
                    "_share._tcp.keyhost-a.example", 101, 0, 2228, "keyhost-a.example"

                )
            )

            add(
                SRVServicesAddressesRepository.ServiceAddress(
                    "_share._tcp.keyhost-a.example", 101, 20, 2228, "keyhost-b.example"
                )
            )
        }
    }

    override fun getServiceName(): String
        = SERVICE_NAME

    override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress> {
        return repo.getShareKeyServiceAddresses()
    }

    override suspend fun srvCached(repo: SRVServicesAddressesRepository): Boolean {
        return repo.shareKeyServiceCached()
    }

    override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> {
        // Returns the companion's shared set itself on every call.
        return serverList
    }

    /**
     * The base URL is passed on unchanged. The request's controller path is empty, so the pong
     * goes to the base URL itself.
     */
    override fun getPongRequest(baseUrl: String): SharePongController.Request {
        return SharePongController.Request(baseUrl)
    }
}
