/*
 * Pairs a success flag with the service address it concerns.
 */
package ru.sylarix.express.services.repository.client.result

import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository

class PongResult(val isOk: Boolean, val serviceAddress: SRVServicesAddressesRepository.ServiceAddress)
