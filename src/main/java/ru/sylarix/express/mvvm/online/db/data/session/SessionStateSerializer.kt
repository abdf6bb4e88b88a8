/*
 * Keeps SessionState in an androidx DataStore as UTF-8 JSON: readFrom decodes the whole stream and
 * writeTo encodes the whole state, sharing one Json setup so written files read back alike.
 */
package ru.sylarix.express.mvvm.online.db.data.session

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer

import java.io.InputStream
import java.io.OutputStream

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object SessionStateSerializer : Serializer<SessionState> {
    @OptIn(ExperimentalSerializationApi::class)
    private val json = Json {
        // Fields that SessionState does not declare are skipped instead of failing the read.
        ignoreUnknownKeys = true
        coerceInputValues = true
        encodeDefaults = true
    }

    override val defaultValue: SessionState = SessionState.EMPTY

    override suspend fun readFrom(input: InputStream): SessionState {
        return try {
            json.decodeFromString<SessionState>(input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            // Malformed JSON becomes CorruptionException, which DataStore treats as corrupt data
            // rather than an ordinary read failure.
            throw androidx.datastore.core.CorruptionException("Cannot deserialize SessionState", e)
        }
    }

    override suspend fun writeTo(t: SessionState, output: OutputStream) {
        output.write(json.encodeToString(t).encodeToByteArray())
    }
}
