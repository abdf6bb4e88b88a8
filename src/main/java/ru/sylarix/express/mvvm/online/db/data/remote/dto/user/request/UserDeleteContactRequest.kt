/*
 * Serializable request body naming a contact by type and value, alongside the user's password.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserDeleteContactRequest(
    val userPassword: String,
    val contactType: String,
    val contactValue: String
)
