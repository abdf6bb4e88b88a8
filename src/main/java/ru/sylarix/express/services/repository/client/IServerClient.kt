package ru.sylarix.express.services.repository.client

import ru.sylarix.express.services.http.core.client.IHTTPRequest
import ru.sylarix.express.services.repository.client.result.OperationResult

/**
 * Runs the app's server requests for the per-service clients.
 */
interface IServerClient {

    /**
     * The user-facing error text of a failed [operationName].
     */
    fun createErrorString(operationName: String, errorString: String): String

    /**
     * Sends [request], choosing the server first for a multi-server request; [retry] allows one
     * more attempt after a failure.
     */
    suspend fun <R> requestServer(
        request: IHTTPRequest<*>,
        timeoutMs: Long,
        operationName: String,
        retry: Boolean = true
    ): OperationResult<R>
}
