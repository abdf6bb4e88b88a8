/*
 * Describes the iKeyBase service as a multi-server target. It gives the repository's IKB SRV
 * lookup and cache check, a fixed set of two addresses, and a factory for the
 * IKeyBasePongController request that probes a base URL.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

class IkeyBase9000MultiServer : IMultiServerRequest<IKeyBasePongController.Response, IKeyBasePongController.Request> {
    companion object {
        /**
         * Held in the companion, so every instance shares it; HashSet iteration order need not
         * match insertion order.
         */
        private val serverList = HashSet<SRVServicesAddressesRepository.ServiceAddress>().apply {
            add(SRVServicesAddressesRepository.ServiceAddress("_ikb_service._tcp.server-one.example", 101, 0, 9000, "server-one.example"))
            add(SRVServicesAddressesRepository.ServiceAddress("_ikb_service._tcp.server-one.example", 101, 20, 9000, "server-two.example"))
        }

        @SuppressWarnings("unused")
        const val SERVICE_NAME = "iKeyBase"
    }

    override fun getServiceName(): String = SERVICE_NAME

    override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository) = repo.getIKBServiceAddresses()

    override suspend fun srvCached(repo: SRVServicesAddressesRepository) = repo.ikbServiceCached()

    override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> = serverList

    /**
     * Builds a new pong Request for each base URL passed in.
     */
    override fun getPongRequest(baseUrl: String) = IKeyBasePongController.Request(baseUrl)
}
