/*
 * Serializable response holding one message, which falls back to a default-constructed
 * SimplifiedLocalizedString when absent from the input.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SimpleMessageResponse(
    val message: SimplifiedLocalizedString = SimplifiedLocalizedString()
)
