/*
 * Describes the iKeyBase Site service as a multi-server target. It is backed by the repository's
 * firmware-service SRV records, a fixed set of two addresses and IKeyBaseSitePongController
 * requests that probe each base URL.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

class IkeyBaseMultiServer : IMultiServerRequest<IKeyBaseSitePongController.Response, IKeyBaseSitePongController.Request> {
    companion object {
        /**
         * Held in the companion, so every instance shares it; HashSet iteration order need not
         * match insertion order.
         */
        private val serverList = HashSet<SRVServicesAddressesRepository.ServiceAddress>().apply {
            add(SRVServicesAddressesRepository.ServiceAddress("_ikb_update._tcp.server-one.example", 101, 0, 443, "server-one.example"))
            add(SRVServicesAddressesRepository.ServiceAddress("_ikb_update._tcp.server-one.example", 101, 20, 443, "server-two.example"))
        }

        @SuppressWarnings("unused")
        const val SERVICE_NAME = "iKeyBase Site"
    }

    override fun getServiceName(): String = SERVICE_NAME

    /**
     * Unlike IkeyBase9000MultiServer, SRV data comes from the firmware-service lookup, not the IKB
     * one.
     */
    override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository) = repo.getFirmwareServiceAddresses()

    override suspend fun srvCached(repo: SRVServicesAddressesRepository) = repo.firmwareServiceCached()

    override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> = serverList

    override fun getPongRequest(baseUrl: String) = IKeyBaseSitePongController.Request(baseUrl)
}
