/*
 * Holds the reply to both the fetch and the store requests: the access token, the requested
 * lifetime, the landing URI, the creation and expiry timestamps, and the stored model. Gson fills
 * the fields by reflection through their @Expose snake_case names.
 */
package ru.sylarix.express.services.repository.models.ikeyshare

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.repository.models.ikeyshare.base.ShareKeyModel

/**
 * Gson does not enforce Kotlin non-null types, so a key missing from the reply leaves null in a
 * field declared non-null.
 */
class ShareKeyResponse(

        @Expose
        @SerializedName("token")
        val token: String,

        @Expose
        @SerializedName("desired_lifetime")
        val desiredLifeTime: Long,

        @Expose
        @SerializedName("landing_uri")
        val landingUri: String,

        @Expose
        @SerializedName("creation_timestamp")
        val creationTimestamp: Long,

        @Expose
        @SerializedName("valid_until")
        val validUntil: Long,

        @Expose
        @SerializedName("model")
        val model: ShareKeyModel

) : IAppResponse
