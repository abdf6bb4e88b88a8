/*
 * Maps each ContactKind to the matching User field and treats a null or blank value as absent.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

enum class ContactKind(val apiMethod: String) {
    EMAIL("email"),
    PHONE("phone"),
}

fun User.contact(kind: ContactKind): String? = when (kind) {
    ContactKind.EMAIL -> email
    // For example, a phone of "  " yields null.
    ContactKind.PHONE -> phone
}?.takeIf { it.isNotBlank() }
