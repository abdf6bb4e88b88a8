/*
 * A request served by several servers names its service, lists known base addresses, looks them up
 * through the SRV repository, and builds a pong request for a given base URL.
 */
package ru.sylarix.express.services.http.core.client

import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

interface IMultiServerRequest<RES: IHTTPResponse, REQ : IHTTPRequest<RES>> {

    fun getServiceName(): String

    fun baseUrls(): Set<SRVServicesAddressesRepository.ServiceAddress>

    suspend fun getSRVRecords(STRRepository: SRVServicesAddressesRepository): Set<SRVServicesAddressesRepository.ServiceAddress>

    suspend fun srvCached(srvRepository: SRVServicesAddressesRepository): Boolean

    fun getPongRequest(baseUrl: String): REQ
}
