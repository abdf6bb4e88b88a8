/*
 * Keeps a persisted history of local databases, keyed by a resolved path string and stored through
 * a DataStore in an app file. Every lookup and write first turns the File into that key on the IO
 * dispatcher, so two spellings of the same file map to one entry. Reads take the first snapshot of
 * the data flow. Writes go through updateData, which replaces the whole list in one step.
 */
package ru.sylarix.express.utils.ib2.history

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo

@Singleton
class IB2LocalDatabaseHistoryStore internal constructor(
    private val dataStore: DataStore<List<IB2LocalDatabaseHistoryEntry>>,
    private val currentTimeMillis: () -> Long = System::currentTimeMillis,
) : IB2LocalDatabaseHistory {
    @Inject
    constructor(
        context: Context,
    ) : this(
        dataStore = DataStoreFactory.create(
            serializer = IB2LocalDatabaseHistorySerializer,
            produceFile = {
                context.applicationContext.dataStoreFile("ib2_local_database_history.json")
            },
        ),
    )

    override val entries: Flow<List<IB2LocalDatabaseHistoryEntry>> = dataStore.data

    override suspend fun find(file: File): IB2LocalDatabaseHistoryEntry? {
        val key = path(file)
        return entries.first().firstOrNull { it.path == key }
    }

    /**
     * Drops any entry for this path, appends a fresh one stamped by the clock, then sorts newest
     * first. For example, stored times 100 and 300 plus a new 500 give the order 500, 300, 100.
     */
    override suspend fun recordSuccess(database: IB2LocalDatabaseInfo) {
        val key = path(database.file)
        val entry = IB2LocalDatabaseHistoryEntry(
            path = key,
            isEncrypted = database.isEncrypted,
            lastSuccessfulOpenMillis = currentTimeMillis(),
            lastOpenSuccessful = true,
        )
        dataStore.updateData { current ->
            current
                .filterNot { it.path == key }
                .plus(entry)
                .sortedByDescending { it.lastSuccessfulOpenMillis }
        }
    }

    /**
     * Only flags an entry that already exists and keeps its last success time. It returns that
     * entry from the updated list, or null when the path was never recorded.
     */
    override suspend fun recordFailure(file: File): IB2LocalDatabaseHistoryEntry? {
        val key = path(file)
        return dataStore.updateData { current ->
            current.map { entry ->
                if (entry.path == key) {
                    entry.copy(lastOpenSuccessful = false)
                } else {
                    entry
                }
            }
        }.firstOrNull { it.path == key }
    }

    override suspend fun remove(file: File) {
        val key = path(file)
        dataStore.updateData { current -> current.filterNot { it.path == key } }
    }

    // Canonical path, or the normalized absolute path when it can't be resolved.
    private suspend fun path(file: File): String = withContext(Dispatchers.IO) {
        // canonicalPath resolves symlinks. The fallback only removes "." and ".." segments, so a
        // linked file can then get a different key.
        try {
            file.canonicalPath
        } catch (_: IOException) {
            file.absoluteFile.normalize().path
        } catch (_: SecurityException) {
            file.absoluteFile.normalize().path
        }
    }
}
