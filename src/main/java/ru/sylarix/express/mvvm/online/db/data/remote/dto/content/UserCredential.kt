/*
 * Serializable pair of a credential type and its credential string.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
data class UserCredential(
    val credentialType: CredentialType,
    val credential: String,
)
