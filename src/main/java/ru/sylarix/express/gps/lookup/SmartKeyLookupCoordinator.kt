/*
 * Runs Smart Key lookups and delivers sorted results through callbacks. Each lookup request goes
 * into a conflated channel, and one loop handles the requests one at a time. For each request it
 * queries every source in parallel on the IO dispatcher, keeps hits within the radius, checks them
 * for online availability, then sorts them. A shared generation counter ties the loop,
 * cancelLookup and validateKey together so that stale validations are dropped. Call close last,
 * because it stops the loop and every observer.
 */
package ru.sylarix.express.gps.lookup

import java.util.concurrent.CancellationException
import java.util.function.Consumer
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.catch
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartAvailability
import ru.sylarix.express.mvvm.online.db.domain.smart.OnlineSmartKeyAccess
import ru.sylarix.express.utils.log.ILogger

/**
 * Runs Smart Key lookups off the main thread, processing only the latest pending request.
 */
class SmartKeyLookupCoordinator @Inject constructor(
    private val sources: List<@JvmSuppressWildcards SmartKeySource>,
    private val onlineAccess: OnlineSmartKeyAccess,
    private val logger: ILogger
) {
    /**
     * Coroutine work here starts on the main dispatcher, so the callbacks run there; lookup and
     * generation are plain fields with no synchronization.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * A conflated channel holds only the newest request that has not been received, so a newer
     * request replaces one that is still waiting.
     */
    private val requests = Channel<Request>(Channel.CONFLATED)
    private var lookup: Job? = null
    /**
     * Bumped for each request taken from the channel and for each cancelLookup; validateKey
     * compares against it to discard results that arrive late.
     */
    private var generation = 0L

    init {
        scope.launch {
            for (request in requests) {
                generation++
                lookup = launch {
                    try {
                        process(request)
                    } catch (error: CancellationException) {
                        // Rethrown so that a cancelled lookup ends quietly instead of being logged
                        // as a failure.
                        throw error
                    } catch (error: Exception) {
                        logger.e("Unable to process Smart Key coordinates", error)
                    }
                }
                // Joining before the next receive means only one lookup runs at a time, and
                // requests sent meanwhile collapse to the latest.
                lookup?.join()
                lookup = null
            }
        }
    }

    fun observeAvailability(onChanged: Runnable) {
        scope.launch {
            onlineAccess.changes
                .catch { error ->
                    logger.e("Unable to observe online Smart Key availability", error)
                    // After a failure, one empty availability value is emitted so onChanged still
                    // fires once; the flow then completes.
                    emit(OnlineSmartAvailability(null, emptyList()))
                }
                .collect {
                    onChanged.run()
                }
        }
    }

    fun lookup(
        coordinates: Coordinates,
        radius: Int,
        onResult: Consumer<List<AddressKeysView>>
    ) {
        // The send result is ignored, so a request made after close is dropped silently.
        requests.trySend(Request(coordinates, radius, onResult))
    }

    private suspend fun process(
        request: Request
    ) {
        // Because readSource turns failures into empty lists, one failing source cannot cancel its
        // siblings inside this scope.
        val localResults = coroutineScope {
            val results = sources.map { source ->
                async(Dispatchers.IO) {
                    readSource(source, request.radius, request.coordinates)
                }
            }.awaitAll()
                .flatten()
            withContext(Dispatchers.IO) {
                results.filter { item ->
                    (item.address.awayCoordinatesDistance ?: Double.POSITIVE_INFINITY) <= request.radius
                }
            }
        }

        val result = try {
            onlineAccess.retainAvailable(localResults)
                .toMutableList()
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            logger.e("Unable to validate online Smart Key lookup results", error)
            // Online-database entries could not be verified, so they are removed and only the
            // local entries are delivered.
            localResults.filterNot { it.address is AddressView.OnlineDatabase }
                .toMutableList()
        }
        // This stops a lookup cancelled during the online check from delivering its result.
        coroutineContext.ensureActive()
        request.onResult.accept(AddressKeysView.sortAddressKeysViewListByDistance(result))
    }

    fun validateKey(
        view: AddressKeysView,
        coordinates: Coordinates,
        radius: Int,
        onValidated: Consumer<AddressKeysView>
    ) {
        if (view.address !is AddressView.OnlineDatabase) {
            onValidated.accept(view)
            return
        }
        val requestGeneration = generation
        scope.launch {
            try {
                val currentView = onlineAccess.autoCandidate(view, coordinates, radius) ?: return@launch
                // For example, if captured generation 3 became 4 through a new request or
                // cancelLookup, the candidate is discarded.
                if (requestGeneration == generation) {
                    onValidated.accept(currentView)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                logger.e("Unable to validate the online Smart Key candidate", error)
            }
        }
    }

    private suspend fun readSource(
        source: SmartKeySource,
        radius: Int,
        coordinates: Coordinates
    ): List<AddressKeysView> =
        try {
            source.nearby(radius, coordinates)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            logger.e("Smart Key lookup failed for ${source.javaClass.simpleName}", error)
            emptyList()
        }

    fun cancelLookup() {
        generation++
        while (requests.tryReceive().isSuccess) Unit
        lookup?.cancel()
    }

    fun close() {
        requests.close()
        scope.cancel()
    }

    private data class Request(
        val coordinates: Coordinates,
        val radius: Int,
        val onResult: Consumer<List<AddressKeysView>>
    )
}
