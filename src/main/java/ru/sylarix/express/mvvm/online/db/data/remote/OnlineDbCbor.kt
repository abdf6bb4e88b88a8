/*
 * Single shared CBOR configuration for request bodies and responses: unknown keys are skipped and
 * default values are encoded.
 */
package ru.sylarix.express.mvvm.online.db.data.remote

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor

@OptIn(ExperimentalSerializationApi::class)
object OnlineDbCbor {
    val format = Cbor {
        ignoreUnknownKeys = true
        alwaysUseByteString = true
        encodeDefaults = true
    }
}
