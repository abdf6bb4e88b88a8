/*
 * Serializable set of three credential kinds: phone, mail or UUID.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

@Serializable
enum class CredentialType {
    PHONE,

    MAIL,

    UUID
}
