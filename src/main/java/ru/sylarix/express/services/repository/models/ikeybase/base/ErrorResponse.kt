/*
 * Models an error reply body, parsed by IKeyBaseErrorResponseHandler, with named codes to compare
 * errorId against.
 */
package ru.sylarix.express.services.repository.models.ikeybase.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField

class ErrorResponse(
    @SerializedName("successful")
    @Expose
    @GsonMandatoryField
    val successful: Boolean,
    @SerializedName("error_id")
    @Expose
    @GsonMandatoryField
    val errorId: Int,
    @SerializedName("reason")
    @Expose
    val reason: String
)  : IAppResponse {

    /**
     * Codes 1 to 8 and -4 and -5 are defined. An errorId of 0, of -1 to -3 or above 8 matches none
     * of them.
     */
    companion object {
        @SuppressWarnings("unused")
        const val ERROR_KEY_NOT_FOUND = 1

        @SuppressWarnings("unused")
        const val ERROR_DEVICE_NOT_REGISTERED = 2

        @SuppressWarnings("unused")
        const val ERROR_DEVICE_IS_BANNED = 3

        @SuppressWarnings("unused")
        const val ERROR_NOT_ENOUGH_TOKENS = 4

        @SuppressWarnings("unused")
        const val ERROR_INTERNAL_DATABASE_ERROR = 5

        @SuppressWarnings("unused")
        const val ERROR_MAGIC_NOT_CONNECTED = 6

        @SuppressWarnings("unused")
        const val ERROR_MAGIC_NOT_RESPONDING = 7

        @SuppressWarnings("unused")
        const val ERROR_MAGIC_BAD_RESPONSE = 8

        @SuppressWarnings("unused")
        const val ERROR_CHECK_INTERNET_CONNECTION = -4

        @SuppressWarnings("unused")
        const val ERROR_CHECK_INTERNET_CONNECTION_TIMEOUT = -5
    }
}
