package ru.sylarix.express.mvvm.online.db.domain.auth

/**
 * apiMethod holds each kind's lowercase string, for example EMAIL maps to "email".
 */
enum class ContactKind(val apiMethod: String) {
    EMAIL("email"),
    PHONE("phone"),
}
