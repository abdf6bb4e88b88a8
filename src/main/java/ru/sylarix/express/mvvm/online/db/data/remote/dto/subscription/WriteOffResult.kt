/*
 * Serializable enum of three write-off outcomes, encoded by constant name by default.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable

@Serializable
enum class WriteOffResult { OK, INSUFFICIENT_TOKENS, FREE_NO_CHARGE }
