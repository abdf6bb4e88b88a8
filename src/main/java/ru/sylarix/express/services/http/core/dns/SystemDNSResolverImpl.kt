/*
 * Collects the device's DNS server addresses from Android's ConnectivityManager without throwing
 * to the caller. getSystemDNSAddresses first asks the active network's LinkProperties; if that
 * gives nothing, it merges the DNS lists of all networks, putting those with a default route
 * first. An empty result or any Throwable leads to useFallbackOrEmpty, which logs and returns the
 * constructor's fallback list or an empty list. getSystemDNS only turns that result into text
 * addresses.
 */
package ru.sylarix.express.services.http.core.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network

import java.net.InetAddress

import ru.sylarix.express.utils.log.ILogger

/**
 * Получает список системных DNS серверов.
 *
 * Ключевые моменты:
 * - Использует ConnectivityManager API
 * - Сначала берутся DNS активной сети, иначе приоритет отдаётся сетям с default-route
 * - Дедупликация без потери порядка
 * - При ошибках НЕ бросает исключение - возвращает fallback список (или пустой)
 */
class SystemDNSResolverImpl(
    context: Context,
    private val fallbackDNSList: List<InetAddress>?,
    logger: ILogger
) : SystemDNSResolver {

    private val appContext: Context = context.applicationContext
    private val logger = logger.newInstance().apply { setTag("SYSTEM DNS RESOLVER") }

    /**
     * Addresses whose hostAddress is null are dropped, so this list can be shorter than the
     * address list.
     */
    override fun getSystemDNS(): List<String> =
        getSystemDNSAddresses().mapNotNull { it.hostAddress }

    override fun getSystemDNSAddresses(): List<InetAddress> {
        return try {
            val dnsServers = lookupViaLinkProperties()
            // An empty lookup is handled like a failure, so callers get the fallback list when one
            // is set.
            if (dnsServers.isEmpty()) {
                useFallbackOrEmpty("Resolved DNS list is empty.", null)
            } else {
                dnsServers
            }
        } catch (ex: Throwable) {
            // Catching Throwable keeps the no-throw rule even for errors raised by the system
            // service.
            useFallbackOrEmpty("Failed to resolve system DNS via LinkProperties.", ex)
        }
    }

    private fun lookupViaLinkProperties(): List<InetAddress> {
        val connectivityManager =
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return emptyList()

        // A non-empty list from the active network returns at once; a null network, null
        // LinkProperties or an empty list falls through to the scan of all networks.
        connectivityManager.activeNetwork
            ?.let { network -> dnsServersOrNull(connectivityManager, network) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }

        return connectivityManager.allNetworks
            ?.let { allNetworks ->
                val aggregated = mutableListOf<InetAddress>()
                allNetworks.forEach { network ->
                    val linkProperties = connectivityManager.getLinkProperties(network) ?: return@forEach
                    val dns = linkProperties.dnsServers.orEmpty()
                    if (dns.isEmpty()) {
                        return@forEach
                    }
                    // Inserting at index 0 puts each default-route network ahead of all servers
                    // gathered so far, so for route networks A then B, B's servers come before
                    // A's.
                    if (linkProperties.hasDefaultRoute()) {
                        aggregated.addAll(0, dns)
                    } else {
                        aggregated.addAll(dns)
                    }
                }
                // distinct keeps the first copy of each server, so one listed by several networks
                // stays at its earliest position.
                aggregated.distinct()
            }
            .orEmpty()
    }

    private fun dnsServersOrNull(
        connectivityManager: ConnectivityManager,
        network: Network
    ): List<InetAddress>? =
        connectivityManager.getLinkProperties(network)?.dnsServers

    private fun LinkProperties.hasDefaultRoute(): Boolean =
        routes.orEmpty().any { it.isDefaultRoute }

    /**
     * Логирует ошибку и возвращает fallback список, если он задан, иначе пустой список.
     */
    private fun useFallbackOrEmpty(message: String, tr: Throwable?): List<InetAddress> {
        val fallback = fallbackDNSList
        // A null fallback and an empty one both end in an empty list.
        if (!fallback.isNullOrEmpty()) {
            if (tr != null) {
                logger.e("$message Using fallback DNS.", tr)
            } else {
                logger.e("$message Using fallback DNS.")
            }
            return fallback
        }
        if (tr != null) {
            logger.e(message, tr)
        } else {
            logger.e(message)
        }
        return emptyList()
    }
}
