package ru.sylarix.express.services.http.core.operation

/**
 * Outcome of a server operation: its content or the kind of failure.
 */
sealed class ServerResponse<out T> {

    object Cancellation : ServerResponse<Nothing>()

    /**
     * The server answered with an application error [code].
     */
    data class ApplicationError(val code: Int, val tr: Throwable? = null) : ServerResponse<Nothing>()

    data class Timeout(val timeoutInMs: Long) : ServerResponse<Nothing>()

    data class HTTPError(val code: Int) : ServerResponse<Nothing>()

    data class IOError(val tr: Throwable) : ServerResponse<Nothing>()

    data class Content<T>(val content: T) : ServerResponse<T>()
}
