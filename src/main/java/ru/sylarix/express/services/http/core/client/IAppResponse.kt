/*
 * Its companion parses a JSON string into a given response class with Gson, reading only fields
 * marked @Expose.
 */
package ru.sylarix.express.services.http.core.client

import com.google.gson.GsonBuilder

interface IAppResponse : IHTTPResponse {
    companion object {
        fun <T : IHTTPResponse> fromJson(str: String, responseClass: Class<T>): T =
            GsonBuilder()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls()
                .create().fromJson(str, responseClass)
    }
}
