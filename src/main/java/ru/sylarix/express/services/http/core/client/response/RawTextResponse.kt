package ru.sylarix.express.services.http.core.client.response

import ru.sylarix.express.services.http.core.client.IHTTPResponse

/**
 * сырой ответ с НТТР телом
 */
data class RawTextResponse(val httpCode: Int, val responseBody: String) : IHTTPResponse
