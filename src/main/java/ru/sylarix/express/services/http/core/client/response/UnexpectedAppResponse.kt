package ru.sylarix.express.services.http.core.client.response

import ru.sylarix.express.services.http.core.client.IHTTPResponse

/**
 * неожиданный ответ приложения
 */
data class UnexpectedAppResponse(val httpCode: Int, val responseBody: String) : IHTTPResponse
