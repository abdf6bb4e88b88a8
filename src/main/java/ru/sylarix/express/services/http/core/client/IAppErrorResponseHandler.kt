/*
 * Lets a request detect an error body and parse it separately.
 */
package ru.sylarix.express.services.http.core.client

import okhttp3.ResponseBody

interface IAppErrorResponseHandler<RES: IHTTPResponse> {
    fun isError(body: ResponseBody?): Boolean
    fun transformError(body: ResponseBody?): RES
}
