/*
 * Serializable set of five user roles, which kotlinx encodes and decodes by constant name.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
enum class UserRole {
    REGULAR,
    OPERATOR,
    MODERATOR,
    ADMIN,
    SYSTEM
}
