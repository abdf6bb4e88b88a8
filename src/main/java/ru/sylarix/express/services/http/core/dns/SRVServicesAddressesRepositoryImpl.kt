/*
 * Resolves DNS SRV records for four services and keeps each service's result set in memory behind
 * its own mutex. Each public getter switches to the IO dispatcher and takes that service's mutex.
 * It runs a lookup only when forced or when the cache is empty, then returns a copy of the cache.
 * A failed lookup is logged, empties that cache and yields an empty set, so the next call tries
 * again. The private lookup queries either the static servers or the system-reported servers, and
 * falls back to the static ones when the system reports none.
 */
package ru.sylarix.express.services.http.core.dns

import java.net.InetAddress
import java.time.Duration
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.SRVRecord
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type
import ru.sylarix.express.preferences.ServerAddressSettings
import ru.sylarix.express.utils.log.ILogger

/**
 * When useStaticDNS is true, the system resolver is never consulted for SRV lookups.
 */
class SRVServicesAddressesRepositoryImpl(
    logger: ILogger,
    private val systemDNSResolver: SystemDNSResolver,
    override val useStaticDNS: Boolean
) : SRVServicesAddressesRepository {

    /**
     * Every log line from this repository carries the tag set here.
     */
    private val logger = logger.newInstance().apply { setTag("SRV DNS LOOKUP") }

    /**
     * IP literals: getByName only parses them, so building this array sends no DNS query. The
     * servers are settings (ServerAddressSettings), read on each use.
     */
    override val staticDNS get() = arrayOf(
        InetAddress.getByName(ServerAddressSettings.address("8.8.8.8")),
        InetAddress.getByName(ServerAddressSettings.address("1.1.1.1")),
    )

    /**
     * Read and written only inside withLock on the mutex declared next to it; the other three
     * set/mutex pairs below follow the same rule.
     */
    private val shareKeyServiceAddresses = HashSet<SRVServicesAddressesRepository.ServiceAddress>()
    private val shareKeyServiceAddressesMutex = Mutex()

    private val ikbServiceAddresses = HashSet<SRVServicesAddressesRepository.ServiceAddress>()
    private val ikbServiceAddressesMutex = Mutex()

    private val firmwareServiceAddresses = HashSet<SRVServicesAddressesRepository.ServiceAddress>()
    private val firmwareServiceAddressesMutex = Mutex()

    private val websiteServiceAddresses = HashSet<SRVServicesAddressesRepository.ServiceAddress>()
    private val websiteServiceAddressesMutex = Mutex()

    /**
     * Takes the same mutex as the getter, so while a lookup for this service is running it waits
     * and then reports the fresh state.
     */
    override suspend fun shareKeyServiceCached(): Boolean =
        shareKeyServiceAddressesMutex.withLock {
            shareKeyServiceAddresses.isNotEmpty()
        }

    override suspend fun getShareKeyServiceAddresses(
        force: Boolean,
        timeoutSeconds: Long
    ): Set<SRVServicesAddressesRepository.ServiceAddress> =
        withContext(Dispatchers.IO) {
            // The mutex is held across the network lookup, so concurrent callers queue up, and
            // those arriving after a successful fill reuse the cache instead of sending their own
            // queries.
            shareKeyServiceAddressesMutex.withLock {
                // An empty set counts as not cached, so an answer with zero SRV records is looked
                // up again on every call.
                if (force || shareKeyServiceAddresses.isEmpty()) {
                    kotlin.runCatching {
                        getServiceAddresses(ServerAddressSettings.address("_ikb_share._tcp.ikeybase.ru"), timeoutSeconds)
                    }.onSuccess {
                        // Clearing before adding drops records that are missing from the new
                        // answer instead of merging old and new.
                        shareKeyServiceAddresses.clear()
                        shareKeyServiceAddresses.addAll(it)
                    }.onFailure {
                        logger.e("SRV lookup for _ikb_share._tcp.ikeybase.ru failed.", it)
                        shareKeyServiceAddresses.clear()
                        // Leaves the whole withContext block with a fresh empty set; withLock
                        // still releases the mutex on this early exit.
                        return@withContext HashSet()
                    }
                }
                // Callers receive a copy, so later refreshes never change a set already handed
                // out, and callers cannot alter the cache.
                HashSet(shareKeyServiceAddresses)
            }
        }

    override suspend fun ikbServiceCached(): Boolean =
        ikbServiceAddressesMutex.withLock {
            ikbServiceAddresses.isNotEmpty()
        }

    /**
     * Same flow as the share-key getter, using its own record name, set and mutex.
     */
    override suspend fun getIKBServiceAddresses(
        force: Boolean,
        timeoutSeconds: Long
    ): Set<SRVServicesAddressesRepository.ServiceAddress> =
        withContext(Dispatchers.IO) {
            ikbServiceAddressesMutex.withLock {
                if (force || ikbServiceAddresses.isEmpty()) {
                    kotlin.runCatching {
                        getServiceAddresses(ServerAddressSettings.address("_ikb_service._tcp.ikeybase.ru"), timeoutSeconds)
                    }.onSuccess {
                        ikbServiceAddresses.clear()
                        ikbServiceAddresses.addAll(it)
                    }.onFailure {
                        logger.e("SRV lookup for _ikb_service._tcp.ikeybase.ru failed.", it)
                        ikbServiceAddresses.clear()
                        return@withContext HashSet()
                    }
                }
                HashSet(ikbServiceAddresses)
            }
        }

    override suspend fun firmwareServiceCached(): Boolean =
        firmwareServiceAddressesMutex.withLock {
            firmwareServiceAddresses.isNotEmpty()
        }

    /**
     * Same flow as the share-key getter, using its own record name, set and mutex.
     */
    override suspend fun getFirmwareServiceAddresses(
        force: Boolean,
        timeoutSeconds: Long
    ): Set<SRVServicesAddressesRepository.ServiceAddress> =
        withContext(Dispatchers.IO) {
            firmwareServiceAddressesMutex.withLock {
                if (force || firmwareServiceAddresses.isEmpty()) {
                    kotlin.runCatching {
                        getServiceAddresses(ServerAddressSettings.address("_ikb_update._tcp.ikeybase.ru"), timeoutSeconds)
                    }.onSuccess {
                        firmwareServiceAddresses.clear()
                        firmwareServiceAddresses.addAll(it)
                    }.onFailure {
                        logger.e("SRV lookup for _ikb_update._tcp.ikeybase.ru failed.", it)
                        firmwareServiceAddresses.clear()
                        return@withContext HashSet()
                    }
                }
                HashSet(firmwareServiceAddresses)
            }
        }

    override suspend fun websiteServiceCached(): Boolean =
        websiteServiceAddressesMutex.withLock {
            websiteServiceAddresses.isNotEmpty()
        }

    /**
     * Same flow as the share-key getter, using its own record name, set and mutex.
     */
    override suspend fun getWebsiteServiceAddresses(
        force: Boolean,
        timeoutSeconds: Long
    ): Set<SRVServicesAddressesRepository.ServiceAddress> =
        withContext(Dispatchers.IO) {
            websiteServiceAddressesMutex.withLock {
                if (force || websiteServiceAddresses.isEmpty()) {
                    kotlin.runCatching {
                        getServiceAddresses(ServerAddressSettings.address("_ikb_website._tcp.ikeybase.ru"), timeoutSeconds)
                    }.onSuccess {
                        websiteServiceAddresses.clear()
                        websiteServiceAddresses.addAll(it)
                    }.onFailure {
                        logger.e("SRV lookup for _ikb_website._tcp.ikeybase.ru failed.", it)
                        websiteServiceAddresses.clear()
                        return@withContext HashSet()
                    }
                }
                HashSet(websiteServiceAddresses)
            }
        }

    /**
     * The whole lookup runs synchronously inside the suspend block on the caller's thread, here an
     * IO dispatcher thread. Cancelling the coroutine does not stop the query; it only prevents the
     * result from being delivered.
     */
    private suspend fun getServiceAddresses(
        recordName: String,
        timeout: Long
    ): Set<SRVServicesAddressesRepository.ServiceAddress> =
        suspendCancellableCoroutine { continuation ->
            try {
                val lookup = Lookup(recordName, Type.SRV)

                val resolver =
                    if (useStaticDNS) {
                        // Reading staticDNS builds a new array from the settings, so a change to
                        // those settings takes effect on the next lookup.
                        ExtendedResolver(staticDNS.map { SimpleResolver(it) })
                    } else {
                        val systemDNSAddresses = systemDNSResolver.getSystemDNSAddresses()
                        // No system DNS servers known: fall back to the static ones
                        if (systemDNSAddresses.isEmpty()) {
                            ExtendedResolver(staticDNS.map { SimpleResolver(it) })
                        } else {
                            ExtendedResolver(systemDNSAddresses.map { SimpleResolver(it) })
                        }
                    }

                // The timeout is given in whole seconds; for example, 5 becomes a five-second
                // limit for the resolver.
                resolver.timeout = Duration.ofSeconds(timeout)

                lookup.setResolver(resolver)

                val result = HashSet<SRVServicesAddressesRepository.ServiceAddress>()

                // Lookup.run returns null when the lookup does not succeed. error turns that into
                // an IllegalStateException, which the catch below forwards to the caller, whose
                // onFailure then empties the cache.
                val srv = lookup.run() ?: error("srv is null!")

                for (record in srv) {
                    // Each record is wrapped separately, so a record that throws while being read
                    // is skipped and the rest are still collected; records that are not SRV are
                    // ignored.
                    kotlin.runCatching {
                        if (record is SRVRecord) {
                            // Passing true to toString omits the trailing root dot from the name.
                            val name = record.name.toString(true)
                            val priority = record.priority
                            val weight = record.weight
                            val port = record.port
                            val target = record.target.toString(true)
                            val serviceAddress = SRVServicesAddressesRepository.ServiceAddress(
                                service = name,
                                priority = priority,
                                weight = weight,
                                port = port,
                                target = target
                            )
                            result.add(serviceAddress)
                        }
                    }
                }
                // A continuation may be resumed only once and only while active, so after
                // cancellation the result is dropped instead of being delivered.
                if (!continuation.isCancelled && continuation.isActive) {
                    continuation.resume(result)
                }
            } catch (e: Throwable) {
                // Any exception from building the resolver, running the lookup or the null check
                // reaches the caller through this path.
                if (!continuation.isCancelled && continuation.isActive) {
                    continuation.resumeWithException(e)
                }
            }
        }
}
