/*
 * Sends app requests to the server and turns every outcome into an OperationResult, so callers see
 * HTTP errors, unparseable replies, timeouts and I/O failures as values, not exceptions.
 * Single-server requests go straight to performRequest. Multi-server requests first need a base
 * address: SRV records and the request's fallback addresses are grouped by priority, and each
 * group is pinged in turn with pongFastest until one answers. The chosen address is kept in
 * baseUrlRepo under the service name, so later calls skip discovery while it and the SRV cache
 * stay valid. Every network call ends in the companion perform.
 */
package ru.sylarix.express.services.repository.client

import android.content.Context
import android.util.Log
import java.text.MessageFormat
import java.time.Duration
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.R
import ru.sylarix.express.preferences.ServerAddressSettings
import ru.sylarix.express.services.http.core.client.HTTPRequestOperation
import ru.sylarix.express.services.http.core.client.IHTTPRequest
import ru.sylarix.express.services.http.core.client.IHTTPResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.response.IPongResponse
import ru.sylarix.express.services.http.core.client.response.IllegalHTTPCodeResponse
import ru.sylarix.express.services.http.core.client.response.UnexpectedAppResponse
import ru.sylarix.express.services.http.core.dns.SRVServicesAddressesRepository
import ru.sylarix.express.services.http.core.netprovider.HTTPClientProvider
import ru.sylarix.express.services.repository.client.ikeybase.IKeyBaseServerClient
import ru.sylarix.express.services.repository.client.ikeyshare.IKeyShareServerClient
import ru.sylarix.express.services.repository.client.payments.PaymentsClient
import ru.sylarix.express.services.repository.client.result.OperationResult
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.PongResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.client.updates.UpdatesClient
import ru.sylarix.express.services.repository.models.ikeybase.base.DeviceRelatedRequestHelper
import ru.sylarix.express.services.repository.models.ikeybase.base.UserRelatedRequestHelper

/**
 * Интерфейс API IKey Server
 */
class IKeyServerClient(
    private val clientProvider: HTTPClientProvider,
    devReqHelper: DeviceRelatedRequestHelper,
    userRelatedRequestHelper: UserRelatedRequestHelper,
    private val baseUrlRepo: BaseUrlRepository,
    private val appContext: Context,
    private val srvRepo: SRVServicesAddressesRepository
): IServerClient {

    /**
     * Messages are read from resources on first use only; strServerErrorPattern wraps each of the
     * others through createErrorString.
     */
    private val strServerErrorPattern by lazy {
        appContext.getString(R.string.https_main_server_error_pattern)
    }
    private val strTimeoutException by lazy {
        appContext.getString(R.string.https_main_server_error_timeout)
    }
    private val strException by lazy {
        appContext.getString(R.string.https_main_server_error_exception)
    }
    private val strHttpError by lazy {
        appContext.getString(R.string.https_main_server_error_illegal_http_code)
    }
    private val strUnexpectedResponseError by lazy {
        appContext.getString(R.string.https_main_server_error_illegal_parse_error)
    }

    /**
     * Kotlin runs initializers in declaration order, so this attach happens before the four
     * sub-clients below are built with this client and before any request reaches perform.
     */
    init {
        ServerAddressSettings.attach(appContext)
    }

    /**
     * Работа с IKeyBase
     */
    val ikeyBase = IKeyBaseServerClient(this, appContext, devReqHelper, userRelatedRequestHelper)

    /**
     * Работа с IKeyShare
     */
    val ikeyShare = IKeyShareServerClient(this, appContext)

    /**
     * Работа с платежами
     */
    val payments = PaymentsClient(this, appContext)

    /**
     * Работа с обновлениями
     */
    val updates = UpdatesClient(this, appContext)



    /**
     * MessageFormat fills argument 0 of the resource pattern with the operation name and argument
     * 1 with the detail text; the detail messages below are formatted first with one argument of
     * their own, such as the HTTP code.
     */
    override fun createErrorString(operationName: String, errorString: String): String {
        return MessageFormat.format(strServerErrorPattern, operationName, errorString)
    }



    /**
     * Выполнить запрос по указанному адресу
     * @param baseUrl базовый адрес запроса, по умолчанию [IHTTPRequest.baseUrl]
     */
    private suspend fun <R> performRequest(request: IHTTPRequest<*>, timeoutMs: Long, operationName: String, baseUrl: String = request.baseUrl): OperationResult<R> {
        // Nothing thrown here leaves the method: every response and every Throwable is mapped to
        // an OperationResult, so requestServer only tests the result type.
        try {
            val okHttpClient = clientProvider.provideClient()
            val response = perform<IHTTPResponse, IHTTPRequest<IHTTPResponse>>(
                okHttpClient,
                request,
                timeoutMs,
                BuildConfig.LOG_NETWORK,
                baseUrl)
            // Only the two error response types become OperationServerResult; any other response,
            // whatever it holds, is wrapped as ResponseServerResult, which requestServer treats as
            // success.
            return when (response) {
                is IllegalHTTPCodeResponse ->
                    OperationServerResult(
                        ServerResult.HTTPError(
                            response.httpCode,
                            createErrorString(operationName, MessageFormat.format(strHttpError, response.httpCode)),
                            response.responseBody,
                            ServerResult.addControllerPath(baseUrl, request.controllerUrl),
                            baseUrl
                        ),
                        baseUrl + request.controllerUrl,
                        baseUrl
                    )

                is UnexpectedAppResponse ->
                    OperationServerResult(
                        ServerResult.UnexpectedAppResponse(
                            response.httpCode,
                            createErrorString(operationName, strUnexpectedResponseError),
                            response.responseBody,
                            ServerResult.addControllerPath(baseUrl, request.controllerUrl),
                            baseUrl
                        ),
                        baseUrl + request.controllerUrl,
                        baseUrl
                    )

                else -> ResponseServerResult<R>(response, baseUrl + request.controllerUrl, baseUrl)
            }
        } catch (e: Throwable) {
            // Any CancellationException, including one from cancelling the calling coroutine, is
            // reported as a timeout, with timeoutMs shown in whole seconds, truncated, so 2500 ms
            // reads as 2. Other throwables report only their simple class name.
            return when (e) {
                is CancellationException -> OperationServerResult(
                    ServerResult.CancellationException(
                        e,
                        timeoutMs,
                        createErrorString(
                            operationName,
                            MessageFormat.format(
                                strTimeoutException,
                                TimeUnit.MILLISECONDS.toSeconds(timeoutMs)
                            )
                        ),
                        baseUrl + request.controllerUrl,
                        baseUrl
                    ),
                    ServerResult.addControllerPath(baseUrl, request.controllerUrl),
                    baseUrl
                )

                else -> OperationServerResult(
                    ServerResult.HTTPOrIOException(
                        e,
                        createErrorString(operationName, MessageFormat.format(strException, e.javaClass.simpleName)),
                        baseUrl + request.controllerUrl,
                        baseUrl
                    ),
                    ServerResult.addControllerPath(baseUrl, request.controllerUrl),
                    baseUrl
                )
            }
        }
    }



    /**
     * Простой запрос к серверу. Работает и для MonoServer и для MultiServer
     * @param retry только для MultiServer: при неудаче запрос повторяется ещё раз с retry = false.
     */
    override suspend fun <R> requestServer(
        request: IHTTPRequest<*>,
        timeoutMs: Long,
        operationName: String,
        retry: Boolean
    ): OperationResult<R> {
        // Requests that do not name a service have a single address, so no discovery or retry
        // happens and the retry flag is ignored.
        if (request !is IMultiServerRequest<*, *>) {
            return performRequest<R>(request, timeoutMs, operationName)
        }

        val service = request.getServiceName()
        // A stored address is reused only while the request also reports its SRV data as cached;
        // if either is missing, discovery runs again and overwrites the stored value.
        var optimalBaseUrl = baseUrlRepo.getBaseUrl(service)

        if (!request.srvCached(srvRepo) || optimalBaseUrl == null) {
            Log.d(
                "IKeyServerClient",
                "Starting SRV for $service : ${request.controllerUrl}"
            )
            // A HashSet merges a fallback address equal to an SRV record, as decided by
            // ServiceAddress equality, so that address is pinged once.
            val candidates: MutableSet<SRVServicesAddressesRepository.ServiceAddress> = HashSet()

            /**
             * 1. SRV records
             */
            candidates.addAll(request.getSRVRecords(srvRepo))

            /**
             * 2. Fallback base urls of the request
             */
            candidates.addAll(request.baseUrls())

            /**
             * 3. Group by priority
             */
            val groups = candidates.groupBy {
                it.priority
            }.toList().sortedBy {
                it.first
            }

            // Groups are tried in ascending priority value: with priorities 10 and 20, group 10
            // goes first, and group 20 is pinged only if every address in group 10 failed or its
            // two-second window ran out.
            var baseFound = false
            optimalBaseUrl = null
            var i = 0
            while (i < groups.size && !baseFound) {
                /**
                 * Try to find best for group
                 */
                Log.d("IKeyServerClient", "$service : ${request.controllerUrl} : group ${i + 1}, candidates amount: ${groups.size}")

                // Each group gets two seconds overall and a delay factor of 2 ms per weight unit,
                // so a lower-weight address that answers slightly later can still win.
                val optimalForGroup = pongFastest(
                    groups[i].second,
                    Duration.ofSeconds(2L),
                    2,
                    { request.getPongRequest(it) },
                    service,
                    i + 1
                )

                if (optimalForGroup != null) {
                    optimalBaseUrl = optimalForGroup
                    baseFound = true
                }
                i++
            }

            if (optimalBaseUrl != null) {
                Log.d(
                    "IKeyServerClient",
                    "$service : ${request.controllerUrl} : using $optimalBaseUrl"
                )
            } else {
                Log.d(
                    "IKeyServerClient",
                    "$service : ${request.controllerUrl} : no suitable base url in group ${i + 1}"
                )
            }

            // Null is stored too when no group answered, so the next call runs discovery again
            // instead of reusing an old address.
            baseUrlRepo.setBaseUrl(service, optimalBaseUrl)
        }

        if (optimalBaseUrl == null) {
            // The retry repeats the whole method with retry false; because null was just stored,
            // discovery runs once more before the fallback below is used.
            if (retry) {
                Log.e(
                    "IKeyServerClient",
                    "$service : ${request.controllerUrl} : SRV failed, retry one more time..."
                )
                return requestServer<R>(request, timeoutMs, operationName, false)
            } else {
                // Last resort without pinging: the fallback address with the smallest weight. An
                // empty baseUrls list makes the !! throw here, outside performRequest's catch.
                val fallbackUrl = requireNotNull(
                    request.baseUrls()
                        .minByOrNull { it.weight }!!
                        .asBaseURL()
                )

                return performRequest<R>(request, timeoutMs, operationName, fallbackUrl)
            }
        }

        val result = performRequest<R>(request, timeoutMs, operationName, optimalBaseUrl.asBaseURL())

        // Any failure result, HTTP errors and unexpected replies included, triggers one more full
        // call when retry is set. That call reads the stored address again and reuses it unless
        // the SRV cache check fails, and its result is returned even if it also failed.
        if (result !is ResponseServerResult<*>) {
            if (retry) {
                return requestServer<R>(request, timeoutMs, operationName, false)
            }
        }

        return result
    }



    /**
     * Probes one address with PONG_TIMEOUT_MS. The address counts as alive only when the reply is
     * an IPongResponse whose isOk() is true, and any thrown error, cancellation included, yields a
     * failed PongResult instead of propagating.
     */
    private suspend fun <RES: IHTTPResponse, REQ: IHTTPRequest<RES>> pong(httpClient: OkHttpClient, serviceAddress: SRVServicesAddressesRepository.ServiceAddress, request: REQ): PongResult {
        return try {
            val response = perform<IHTTPResponse, IHTTPRequest<IHTTPResponse>>(
                httpClient,
                request,
                PONG_TIMEOUT_MS,
                BuildConfig.LOG_NETWORK,
                serviceAddress.asBaseURL()
            )

            PongResult(
                if (response is IPongResponse) {
                    response.isOk()
                }
                else {
                    false
                },
                serviceAddress
            )
        } catch (e: Throwable) {
            PongResult(false, serviceAddress)
        }
    }



    /**
     * Пинг всех доступных серверов группы.
     * @return лучший ответивший адрес или null
     */
    private suspend fun <RES: IHTTPResponse, REQ: IHTTPRequest<RES>> pongFastest(
        serviceAddresses: List<SRVServicesAddressesRepository.ServiceAddress>,
        overallTimeout: Duration,
        delayFactor: Long,
        pongRequest: (String) -> REQ,
        service: String,
        group: Int
    ): SRVServicesAddressesRepository.ServiceAddress? {
        // The result is the lowest-weight address that answered within the timing window, or null
        // when the list is empty, every probe failed or overallTimeout passed first.
        if (serviceAddresses.isEmpty())
            return null

        // Capacity 1 holds the first candidate until the coordinator receives it; later senders
        // suspend until they are cancelled, and the coordinator takes only one address from the
        // channel.
        val channel = Channel<SRVServicesAddressesRepository.ServiceAddress>(1)
        // Workers run in a separate scope on Dispatchers.Default, not as children of the caller;
        // the coordinator below cancels them once a result is decided.
        val scope = CoroutineScope(Dispatchers.Default)
        val jobs = ArrayList<Job>(serviceAddresses.size)
        val firstResponseMutex = Mutex()
        val errorMutex = Mutex()
        // -1 marks that no successful reply has been recorded yet; a smaller weight counts as
        // better.
        var firstResponseWeight = -1
        var firstResponseService: SRVServicesAddressesRepository.ServiceAddress? = null
        // Counts probes not yet known to have failed. It starts at the address count and only
        // failures decrement it, so zero means every probe failed.
        var successfulResponses = serviceAddresses.size

        for (anyAd in serviceAddresses) {
            jobs.add(scope.launch {
                try {

                    // pong does not throw on network failure, so the catch below sees only errors
                    // from getting the client, building the ping request or suspending later in
                    // this worker.
                    val response = pong(clientProvider.provideClient(), anyAd, pongRequest(anyAd.asBaseURL()))

                    // A probe cancelled mid-flight comes back as a failed PongResult; returning
                    // here keeps it from being counted as a failure or sent.
                    if (!isActive) {
                        // cancelled
                        return@launch
                    }

                    if (!response.isOk) {
                        if (isActive) {
                            Log.e(
                                "IKeyServerClient",
                                "PONG FAILED, UNEXPECTED RESPONSE FOR: $service (${anyAd.asBaseURL()})"
                            )
                        }
                        errorMutex.withLock {
                            successfulResponses--
                        }
                        return@launch
                    }

                    if (isActive) {
                        Log.d(
                            "IKeyServerClient",
                            "PONG RESPONSE IS OK FOR: $service (${anyAd.asBaseURL()})"
                        )
                    }

                    // Weight 0 is the best possible weight, so it is offered at once without
                    // waiting for competitors.
                    if (response.serviceAddress.weight == 0) {
                        channel.send(response.serviceAddress)
                        return@launch
                    }

                    // Under the lock, this address is recorded if it is the first successful reply
                    // or lighter than the best so far. Example: A (weight 5) answers at 100 ms and
                    // records 5; B (weight 1) answers at 103 ms and replaces it with 1.
                    firstResponseMutex.withLock {
                        if (firstResponseWeight < 0) {
                            firstResponseWeight = response.serviceAddress.weight
                            firstResponseService = response.serviceAddress
                        }

                        if (firstResponseWeight > response.serviceAddress.weight) {
                            firstResponseWeight = response.serviceAddress.weight
                            firstResponseService = response.serviceAddress
                        }
                    }

                    // Each worker waits for the current best weight times delayFactor, not for its
                    // own weight, which gives lighter addresses time to answer. In the example
                    // with factor 2, A waits 10 ms until 110 ms and B waits 2 ms until 105 ms.
                    if (firstResponseWeight > 0) {
                        delay(firstResponseWeight * delayFactor)
                    }

                    // After the wait, a worker offers the best recorded address if it is lighter
                    // than its own, otherwise itself. In the example, B sends B at 105 ms and A
                    // would also send B at 110 ms. The send runs under the lock, so a full channel
                    // holds back other workers until they are cancelled.
                    firstResponseMutex.withLock {
                        if (firstResponseService != null && firstResponseWeight < response.serviceAddress.weight) {
                            channel.send(firstResponseService!!)
                        }
                        else {
                            channel.send(response.serviceAddress)
                        }
                    }
                } catch (e: Throwable) {
                    // Errors outside pong count as a failed probe, the same as an unhealthy reply.
                    errorMutex.withLock {
                        successfulResponses--
                    }
                }
            })
        }

        // Completed by whichever of the three racers below finishes first; later complete calls
        // return false and are ignored.
        val firstDeferredResult = CompletableDeferred<SRVServicesAddressesRepository.ServiceAddress?>()

        // The coordinator runs in the same scope. The three racers are lazy and start only when
        // their await is called below.
        scope.launch {
            ////////////////////////// Completes when all workers failed
            val deferredFailedJobsCheckJob = async(start = CoroutineStart.LAZY) {
                // Polls the shared counter every 5 ms and yields null once it reaches zero.
                while (isActive && successfulResponses != 0) {
                    delay(5)
                }
                if (isActive) {
                    Log.e(
                        "IKeyServerClient",
                        "FAILED TO RECEIVE ANY GOOD RESPONSE FOR $service (group $group)"
                    )
                }
                null
            }

            ////////////////////////// Completes when a candidate is received
            val deferredServiceJob = async(start = CoroutineStart.LAZY) {
                channel.receive()
            }

            // Caps the whole group at overallTimeout even while probes are still waiting, and
            // yields null.
            val deferredTimeoutJob = async(start = CoroutineStart.LAZY) {
                delay(overallTimeout.toMillis())
                if (isActive) {
                    Log.e(
                        "IKeyServerClient",
                        "FAILED TO RECEIVE ANY GOOD RESPONSE FOR $service (group $group), REASON: OVERALL TIMEOUT! "
                    )
                }
                null
            }

            val deferredJobs = listOf(
                deferredFailedJobsCheckJob,
                deferredServiceJob,
                deferredTimeoutJob
            )

            // Each racer is awaited in its own coroutine so that the first to return can complete
            // firstDeferredResult; a racer cancelled later throws CancellationException, which is
            // swallowed here.
            deferredJobs.forEach { job ->
                launch {
                    try {
                        firstDeferredResult.complete(job.await())
                    } catch (e: CancellationException) {

                    }
                }
            }

            try {
                firstDeferredResult.await()
            } catch (e: Throwable) {

            }

            // Once a result exists, all probes and racers are cancelled, which also releases any
            // worker still suspended in channel.send.
            jobs.forEach {
                it.cancel()
            }

            deferredFailedJobsCheckJob.cancel()
            deferredServiceJob.cancel()
            deferredTimeoutJob.cancel()
        }

        // The caller suspends here until the coordinator has a result; awaiting a completed
        // deferred again returns the same value, so the return below matches what was logged.
        firstDeferredResult.await()?.also {
            Log.d(
                "IKeyServerClient",
                "PONG FOUND BEST CANDIDATE FOR $service in group $group: $it"
            )
        } ?: kotlin.run {
            Log.d(
                "IKeyServerClient",
                "PONG NO CANDIDATE FOUND FOR $service in group $group"
            )
        }

        return firstDeferredResult.await()
    }

    companion object {

        /**
         * Per-probe timeout in pong, in milliseconds; requestServer also gives each group two
         * seconds as overallTimeout.
         */
        const val PONG_TIMEOUT_MS = 2000L

        /**
         * Внутренний метод выполнения запроса через [HTTPRequestOperation].
         * @param baseUrl базовый адрес запроса, по умолчанию [IHTTPRequest.baseUrl]
         */
        private suspend fun <RES: IHTTPResponse, REQ: IHTTPRequest<RES>>
                /**
                 * Shared by performRequest and pong: it runs an HTTPRequestOperation with the
                 * given timeout, and any exception from run reaches those callers, which map it to
                 * a result.
                 */
                perform(okHttpClient: OkHttpClient, request: REQ, timeoutMs: Long, logging: Boolean, baseUrl: String = request.baseUrl): IHTTPResponse {
            // Every request goes through here: the base URL is a setting (ServerAddressSettings),
            // the one the request names by default.
            return HTTPRequestOperation<RES, REQ>(
                request,
                okHttpClient,
                logging,
                ServerAddressSettings.address(baseUrl)
            ).run(timeoutMs)
        }
    }
}
