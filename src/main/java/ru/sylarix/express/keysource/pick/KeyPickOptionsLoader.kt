/*
 * Builds a KeyPickOptions snapshot by checking, for each requested source kind, whether it is
 * usable now. The local database needs a ready manager state, and last-read needs a received key
 * model. Online databases need a signed-in session outside the Market build, and each one must
 * also pass the deletion, sync and access filters. Bookmarks get no check here.
 */
package ru.sylarix.express.keysource.pick

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.BuildConfig
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.keysource.abs.KeySourceKind
import ru.sylarix.express.keysource.impl.toKeyAccess
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager

/**
 * Определяет, какие источники сейчас действительно доступны: внешняя база готова, последний ключ
 * прочитан, онлайн-базы — при входе в аккаунт и не в Market-сборке.
 */
class KeyPickOptionsLoader @Inject constructor(
    private val externalDatabase: IB2LocalDatabaseManager,
    private val lastReceivedKey: LastReceivedKey,
    private val session: OnlineDbSession,
    private val syncStateDao: SyncStateDao,
    private val uiKeyUtils: UIKeyUtils
) {
    suspend fun load(request: KeyPickRequest): KeyPickOptions {
        val kinds = request.kinds

        // Short-circuits, so the database state is read only when LOCAL_DATABASE was requested.
        val localConnected = kinds.contains(KeySourceKind.LOCAL_DATABASE) &&
                externalDatabase.state.value.isReady

        val lastRead = if (kinds.contains(KeySourceKind.LAST_READ)) {
            // Reads and formats the LiveData value on the main dispatcher; immediate skips a
            // re-dispatch when the caller is already on main.
            withContext(Dispatchers.Main.immediate) {
                // Yields null when no key has been received or it has no keysModel.
                lastReceivedKey.lastTransmittedKeyLiveData.value?.keysModel?.let { km ->
                    KeyPickLastRead(
                        typeName = uiKeyUtils.keyNameForKeyType(km.keyType),
                        keyText = uiKeyUtils.keyToHumanReadable(km)
                    )
                }
            }
        } else {
            null
        }

        val authState = session.current()
        // Онлайн-источник доступен только не в Market-сборке и при входе в аккаунт.
        val onlineAvailable = kinds.contains(KeySourceKind.ONLINE_DATABASE) &&
                !BuildConfig.MARKET_BUILD && authState.isSignedIn
        val onlineDbs = if (onlineAvailable) {
            val unavailable = syncStateDao.allUnavailableIds().toSet()
            // Keeps a database only if it is not deleted, not marked unavailable, and its access
            // reaches request.minAccess. A null or blank name falls back to the id, so id 42 named
            // " " becomes "42".
            authState.databases
                .filter { db ->
                    !db.database.deleted &&
                            db.database.id !in unavailable &&
                            db.accessLevel.toKeyAccess().atLeast(request.minAccess)
                }
                .map { db -> KeyPickOnlineDb(db.database.id, db.database.name?.takeIf { n -> n.isNotBlank() } ?: db.database.id.toString()) }
        } else {
            emptyList()
        }

        // onlineVisible can be true with an empty list, but hasAnything ignores online sources
        // until the list has entries.
        return KeyPickOptions(
            kinds = kinds,
            localConnected = localConnected,
            onlineVisible = onlineAvailable,
            onlineDatabases = onlineDbs,
            lastRead = lastRead
        )
    }
}
