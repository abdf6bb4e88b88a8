package ru.sylarix.express.mvvm.online.db.data.remote

import kotlinx.serialization.json.Json

/** Debug-only JSON mirror of CBOR payloads for logcat. */
object OnlineDbDebugJson {
    /**
     * Also encodes defaults, so logged JSON shows the same fields as the CBOR.
     */
    val format = Json {
        prettyPrint = true
        encodeDefaults = true
    }
}
