package ru.sylarix.express.services.repository.models.ikeybase.smkonline.ultralight.conversion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField

/**
 * Answer to a Mifare Ultralight conversion request.
 */
class MifareULConversionResponse(
    @Expose
    @SerializedName("successful")
    @GsonMandatoryField
    val successful: Boolean
) : IAppResponse
