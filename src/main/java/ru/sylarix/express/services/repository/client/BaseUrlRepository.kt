package ru.sylarix.express.services.repository.client

import java.util.concurrent.ConcurrentHashMap
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

/**
 * The server chosen for each service (by service name) while the app runs; null when none is
 * chosen, so the next request chooses again.
 */
class BaseUrlRepository {

    private val baseUrls = ConcurrentHashMap<String, SRVServicesAddressesRepository.ServiceAddress>()

    fun getBaseUrl(service: String): SRVServicesAddressesRepository.ServiceAddress? = baseUrls[service]

    fun setBaseUrl(service: String, address: SRVServicesAddressesRepository.ServiceAddress?) {
        if (address == null) baseUrls.remove(service) else baseUrls[service] = address
    }
}
