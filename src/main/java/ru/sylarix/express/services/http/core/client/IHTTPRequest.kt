/*
 * Describes an HTTP call: its target, the status codes counted as success, and how the body
 * becomes a typed response.
 */
package ru.sylarix.express.services.http.core.client

import kotlin.reflect.KClass

import okhttp3.ResponseBody

interface IHTTPRequest<out RSP: IHTTPResponse> {

    val controllerUrl: String

    var baseUrl: String

    fun httpSuccessCodes(): IntArray

    fun transformResponse(body: ResponseBody?): RSP

    fun expectedResponseClass(): KClass<out RSP>

    fun uri() = "$baseUrl$controllerUrl"
}
