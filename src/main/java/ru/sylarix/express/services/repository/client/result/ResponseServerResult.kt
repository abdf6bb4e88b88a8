/*
 * Outcome holding a raw HTTP response that the caller must still check and convert.
 */
package ru.sylarix.express.services.repository.client.result

import ru.sylarix.express.services.http.core.client.IHTTPResponse

class ResponseServerResult<out R>(val r: IHTTPResponse, override val url: String, override val baseUrl: String) : OperationResult<R>
