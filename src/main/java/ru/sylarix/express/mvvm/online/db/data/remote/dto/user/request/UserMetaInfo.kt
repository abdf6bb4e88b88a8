package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

/**
 * Describes the client to the server: brand, app version, platform and OS version.
 */
@Serializable
data class UserMetaInfo(
    val brand: String,
    val appVersion: String,
    val platform: String,
    val osVersion: String,
)
