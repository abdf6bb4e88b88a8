/*
 * Carries a password policy as a serializable value: length bounds, minimum special and numeric
 * symbol counts, allowed character sets, and a rule string.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every field is present.
 */
@Serializable
data class PasswordPolitics(
    val bothRegistersRequired: Boolean,
    val minLength: Int,
    val maxLength: Int,
    val minSpecialSymbols: Int,
    val minNumericSymbols: Int,
    val allowedRegularChars : String,
    val allowedNumericChars : String,
    val allowedSpecialChars : String,
    val rule: String,
)
