/*
 * Holds the parsed key-check reply: a success flag, the key identifier and an integer check
 * result. Only @Expose fields are read, and mk_uid and result_check are marked
 * @GsonMandatoryField.
 */
package ru.sylarix.express.services.repository.models.ikeybase.classic.imf.check

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField

class IMFCheckWritePossibilityResponse(

    @SerializedName("successful")
    @Expose
    val successful: Boolean,

    @SerializedName("mk_uid")
    @Expose
    @GsonMandatoryField
    val mkUid: String,

    @SerializedName("result_check")
    @Expose
    @GsonMandatoryField
    val resultCheck: Int

) : IAppResponse
