/*
 * Serializable pair of iso639p3Code and value; decoding fails if either field is absent, since
 * neither has a default.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocalizedStringLocalization(
    val iso639p3Code: String,
    val value: String
)
