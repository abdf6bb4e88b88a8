package ru.sylarix.express.services.repository.models.ikeybase.smkonline.classic.eltis

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.util.GsonMandatoryField

/**
 * Only "result" carries GsonMandatoryField; "successful" has no such mark.
 */
class EltisResponse(
        @Expose
        @SerializedName(value = "successful")
        val successful : Boolean,

        @Expose
        @SerializedName(value = "result")
        @GsonMandatoryField
        val eltisDump: String): IAppResponse
