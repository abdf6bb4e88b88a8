/*
 * Holds the parsed balance reply. It records whether the call succeeded and the token count, read
 * from the JSON keys successful and tokens, and marks both as mandatory.
 */
package ru.sylarix.express.services.repository.models.ikeybase.smkonline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField

class BalanceResponse(
    @Expose
    @SerializedName("successful")
    @GsonMandatoryField
    val successful: Boolean,
    @Expose
    @SerializedName("tokens")
    @GsonMandatoryField
    val tokens: Int
) : IAppResponse
