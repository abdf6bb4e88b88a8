package ru.sylarix.express.services.http.core.client.response

import ru.sylarix.express.services.http.core.client.IHTTPResponse

/**
 * ответ с недопустимым HTTP кодом
 */
data class IllegalHTTPCodeResponse(val httpCode: Int, val responseBody: String) : IHTTPResponse
