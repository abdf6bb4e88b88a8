package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

/**
 * Describes the client to the server, under the names its sessions list them with: client (app
 * brand) name and version, OS name and version.
 */
@Serializable
data class UserMetaInfo(
    val clientName: String,
    val clientVersion: String,
    val osName: String,
    val osVersion: String,
)
