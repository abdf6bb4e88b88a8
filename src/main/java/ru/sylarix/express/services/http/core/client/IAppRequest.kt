/*
 * Adds JSON support to requests: a default UTF-8 JSON media type and serialization of the request
 * itself through Gson.
 */
package ru.sylarix.express.services.http.core.client

import com.google.gson.GsonBuilder

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

interface IAppRequest<RSP : IHTTPResponse> : IHTTPRequest<RSP> {
    companion object {
        const val ONLINE_DEVICE_NAME_TMD5S = ""
        const val ONLINE_DEVICE_NAME_SMKEY = "SMKey"
    }

    fun defaultMediaType(): MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

    fun toJson(): String = GsonBuilder()
        .setPrettyPrinting()
        .serializeNulls()
        .excludeFieldsWithoutExposeAnnotation()
        .create().toJson(this)

}
