/*
 * Detects and parses error replies for the pong requests, which delegate their error handling to
 * it.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

import com.google.gson.GsonBuilder

import okhttp3.ResponseBody

import ru.sylarix.express.services.http.core.client.IAppErrorResponseHandler
import ru.sylarix.express.services.http.core.util.GsonMandatoryFieldDeserializer

class IKeyBaseErrorResponseHandler : IAppErrorResponseHandler<ErrorResponse> {
    /**
     * Any body text containing error_id in any letter case, such as ERROR_ID, counts as an error;
     * a null body throws.
     */
    override fun isError(body: ResponseBody?): Boolean = body!!.string().contains("error_id", true)

    override fun transformError(body: ResponseBody?): ErrorResponse {
        // For parsing, only the Expose filter and the mandatory-field adapter matter; pretty
        // printing and null serialization affect output only.
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()
            .serializeNulls()
            .registerTypeAdapter(ErrorResponse::class.java, GsonMandatoryFieldDeserializer<ErrorResponse>())
            .create()

        return gson.fromJson(body!!.string(), ErrorResponse::class.java)
    }
}
