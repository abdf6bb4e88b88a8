/*
 * Models the outcome of a server call as a sealed hierarchy: a single success case carrying the
 * value, and several failure cases. Every case records both the full request url and the base url
 * it was built from. Each failure case implements Error, and the ones wrapping a Throwable also
 * implement Exception. Failure kinds get fixed negative codes, except AppError, whose code is
 * passed in by the caller. A companion helper builds the request url from a base and a controller
 * path.
 */
package ru.sylarix.express.services.repository.client

/**
 * Because R is declared out, a ServerResult of a narrower type can be used where one of a wider
 * type is expected.
 */
sealed class ServerResult<out R : Any> {
    companion object {
        /**
         * Removes trailing slashes from the base and leading slashes from the controller, then
         * joins them with exactly one slash, so "host//" and "/api" give "host/api". An empty or
         * all-slash controller returns just the trimmed base.
         */
        fun addControllerPath(baseUrl: String, controller: String): String {
            val str = baseUrl.trimEnd('/')
            val ctl = controller.trimStart('/')
            return if (ctl.isEmpty())
                str
            else
                (str + "/" + ctl)
        }

    }

    abstract val baseUrl: String
    abstract val url: String

    data class Result<R : Any>(
        val value: R,
        override val url: String,
        override val baseUrl: String
    ) : ServerResult<R>()

    interface Error {
        val errorCode: Int
        val errorMessage: String
    }

    data class HTTPError<R : Any>(
        val httpCode: Int,
        override val errorMessage: String,
        val previewString: String,
        override val url: String,
        override val baseUrl: String
    ) : Error, ServerResult<R>() {
        /**
         * Unlike AppError, this code is fixed per class rather than taken from the server.
         */
        override val errorCode: Int get() = -1
    }

    data class UnexpectedAppResponse<R : Any>(
        val httpCode: Int,
        override val errorMessage: String,
        val previewString: String,
        override val url: String,
        override val baseUrl: String
    ) : Error, ServerResult<R>() {
        override val errorCode: Int get() = -2
    }

    data class UnexpectedAppResponseType<R : Any>(
        override val errorMessage: String,
        val className: String,
        override val url: String,
        override val baseUrl: String
    ) : Error, ServerResult<R>() {
        override val errorCode: Int get() = -3
    }

    data class AppError<R : Any>(
        override val errorCode: Int,
        override val errorMessage: String,
        override val url: String,
        override val baseUrl: String
    ) : Error, ServerResult<R>()

    interface Exception {
        val tr: Throwable
    }

    data class HTTPOrIOException<R : Any>(
        override val tr: Throwable,
        override val errorMessage: String,
        override val url: String,
        override val baseUrl: String
    ) : Error, Exception, ServerResult<R>() {
        override val errorCode: Int get() = -4
    }

    data class CancellationException<R : Any>(
        override val tr: Throwable,
        val timeoutMs: Long,
        override val errorMessage: String,
        override val url: String,
        override val baseUrl: String
    ) : Error, Exception, ServerResult<R>() {
        override val errorCode: Int get() = -5
    }
}
