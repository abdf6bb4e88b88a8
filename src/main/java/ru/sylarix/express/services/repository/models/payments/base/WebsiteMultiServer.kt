package ru.sylarix.express.services.repository.models.payments.base

import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

/**
 * Candidate website (payments) servers, from the website SRV records or the fixed fallback set.
 */
class WebsiteMultiServer : IMultiServerRequest<TransferTokenPongController.Response, TransferTokenPongController.Request> {
    companion object {
        private val serverList = HashSet<SRVServicesAddressesRepository.ServiceAddress>().apply {
            add(SRVServicesAddressesRepository.ServiceAddress("_website._tcp.server-one.example", 101, 0, 443, "server-one.example"))
            add(SRVServicesAddressesRepository.ServiceAddress("_website._tcp.server-one.example", 101, 20, 443, "server-two.example"))
        }

        const val SERVICE_NAME = "Website"
    }

    override fun getServiceName(): String = SERVICE_NAME

    override suspend fun getSRVRecords(repo: SRVServicesAddressesRepository) = repo.getWebsiteServiceAddresses()

    override suspend fun srvCached(repo: SRVServicesAddressesRepository) = repo.websiteServiceCached()

    override fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress> = serverList

    override fun getPongRequest(baseUrl: String) = TransferTokenPongController.Request(baseUrl)
}
