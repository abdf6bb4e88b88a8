package ru.sylarix.express.services.http.core.client.method

import okhttp3.RequestBody

/**
 * HTTP-метод запроса (GET или POST с телом)
 */
interface Method {

    interface Get : Method

    interface Post : Method {
        /**
         * Supplies the actual request body; only POST requests carry one.
         */
        fun postBody(): RequestBody
        /**
         * String form of the body, used only for logging.
         */
        fun postLogBody(): String
    }
}
