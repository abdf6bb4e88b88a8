/*
 * Stores the history list as JSON text for DataStore. A read decodes the whole stream into one
 * list, and a write encodes the whole list.
 */
package ru.sylarix.express.utils.ib2.history

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object IB2LocalDatabaseHistorySerializer : Serializer<List<IB2LocalDatabaseHistoryEntry>> {
    /**
     * Unknown keys are skipped, so stored entries with extra fields still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val serializer = ListSerializer(IB2LocalDatabaseHistoryEntry.serializer())

    /**
     * DataStore uses this empty list when nothing has been stored yet.
     */
    override val defaultValue: List<IB2LocalDatabaseHistoryEntry> = emptyList()

    override suspend fun readFrom(input: InputStream): List<IB2LocalDatabaseHistoryEntry> {
        return try {
            json.decodeFromString(serializer, input.readBytes().decodeToString())
        } catch (error: SerializationException) {
            // Bad JSON is rethrown as CorruptionException so a DataStore corruption handler, if
            // one is set, can recover. I/O errors are not caught here.
            throw CorruptionException("Cannot deserialize local database history", error)
        }
    }

    override suspend fun writeTo(t: List<IB2LocalDatabaseHistoryEntry>, output: OutputStream) {
        output.write(json.encodeToString(serializer, t).encodeToByteArray())
    }
}
