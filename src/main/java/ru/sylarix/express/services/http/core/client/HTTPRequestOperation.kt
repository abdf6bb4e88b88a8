/*
 * Runs an IHTTPRequest on its own thread and hands the result to a suspended coroutine. run wraps
 * performRequest in withTimeout; performRequest suspends and starts a Task. The Task makes the
 * blocking OkHttp call, checks the status code, converts the body and resumes the continuation.
 * The isRunning flag is shared by both sides: run clears it on timeout or cancellation, so the
 * thread skips its later steps.
 */
package ru.sylarix.express.services.http.core.client

import android.util.Log

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.http.core.client.response.IllegalHTTPCodeResponse
import ru.sylarix.express.services.http.core.client.response.UnexpectedAppResponse

class HTTPRequestOperation<RES: IHTTPResponse, REQ: IHTTPRequest<RES>>(
    private val apiRequest: REQ,
    private val client: OkHttpClient,
    private val logging: Boolean = true,
    baseUrl: String = apiRequest.baseUrl
) : IHttpOperation<IHTTPResponse> {

    private var task: Task<RES, REQ>? = null

    private val uri = "${baseUrl.trimEnd('/')}/${apiRequest.controllerUrl.trimStart('/')}"
    private val request: Request = Request.Builder().url(uri).build()

    override suspend fun run(timeout: Long, timeUnit: TimeUnit): IHTTPResponse {
        return try {
            withTimeout(timeUnit.toMillis(timeout)) {
                performRequest()
            }
        } catch (e: Throwable) {
            // Tells the worker thread that the caller stopped waiting; task is still null if the
            // failure came before the thread was created.
            task?.isRunning?.set(false)
            throw e
        }
    }

    /**
     * Suspends until Task resumes the continuation or the surrounding timeout cancels it.
     */
    private suspend fun performRequest(): IHTTPResponse = suspendCancellableCoroutine<IHTTPResponse> { continuation ->
        task = Task(continuation, apiRequest, client, request).apply {
            start()
        }
    }

    private inner class Task<RES: IHTTPResponse, REQ: IHTTPRequest<RES>>(
        val continuation: CancellableContinuation<IHTTPResponse>,
        val apiRequest: REQ,
        val client: OkHttpClient,
        val request: Request
    ) : Thread() {

        val isRunning = AtomicBoolean(true)
        var previewString: String? = null

        override fun run() {
            try {
                // Skips the call entirely if the caller gave up before the thread started.
                if (!isRunning.get())
                    return

                // The request type picks the HTTP method; execute() blocks this thread until the
                // server answers.
                val okResponse: Response = when (apiRequest) {
                    is Method.Post -> {
                        val body = apiRequest.postBody()
                        if (logging) {
                            Log.d("", "Sending POST request to $uri")
                            Log.d("", "Contents:\n")
                            Log.d("", apiRequest.postLogBody())
                        }
                        client.newCall(request.newBuilder().post(body).build()).execute()
                    }
                    is Method.Get -> {
                        if (logging) {
                            Log.d("", "Sending GET request to $uri")
                        }
                        client.newCall(request.newBuilder().build()).execute()
                    }
                    else -> throw IllegalArgumentException("Unknown method!")
                }

                // Copies up to 32768 body bytes for logging and error reports without consuming
                // them, so the body can still be parsed below.
                previewString = okResponse.peekBody(32768).string()

                if (logging) {
                    Log.d("", "Response received from $uri")
                    Log.d("", "Response code is ${okResponse.code}")
                    if (previewString.isNullOrBlank()) {
                        Log.d("", "Response body is NULL")
                    } else {
                        Log.d("", "Response body contents:")
                        Log.d("", previewString ?: "")
                    }
                }

                // ignore body if code not matches some expected
                val codes = apiRequest.httpSuccessCodes()
                // An empty success-code array accepts any status; otherwise a code such as 500
                // against [200] yields IllegalHTTPCodeResponse with the preview text.
                if (codes.isNotEmpty() && codes.contains(okResponse.code).not()) {
                    okResponse.close()
                    return continuation.resume(
                        IllegalHTTPCodeResponse(
                            okResponse.code,
                            previewString ?: "BODY IS NULL"
                        )
                    )
                }

                if (isRunning.get().not())
                    return

                val apiResponse = when (apiRequest) {
                    is IAppRequest<*> -> {
                        try {
                            // The error check peeks at only the first 4096 bytes, so the full body
                            // remains for transformError or transformResponse.
                            if (apiRequest is IAppErrorResponseHandler<*> && apiRequest.isError(okResponse.peekBody(4096))) {
                                apiRequest.transformError(okResponse.body)
                            } else {
                                apiRequest.transformResponse(okResponse.body)
                            }
                        } catch (e: Throwable) {
                            // A parsing failure becomes UnexpectedAppResponse carrying the status
                            // and preview instead of an exception.
                            Log.e("", "Api request body transformation error ($uri): ", e)
                            val string = previewString.orEmpty()
                            UnexpectedAppResponse(okResponse.code, string)
                        }
                    }
                    else -> apiRequest.transformResponse(okResponse.body)
                }
                okResponse.close()

                // Checked again because parsing may outlast the timeout.
                if (isRunning.get().not())
                    return

                continuation.resume(apiResponse)
            } catch (e: Throwable) {
                Log.e("", "Error executing operation ($uri): ", e)
                // After cancellation the error is only logged, not delivered.
                if (isRunning.get().not())
                    return

                continuation.resumeWithException(e)
            }
        }
    }
}
