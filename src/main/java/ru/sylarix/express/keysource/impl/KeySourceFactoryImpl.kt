/*
 * Turns a KeySourceRef into an opened KeySource by matching each of its four ref kinds to a
 * backend class and handing it the dependencies that backend needs. Only online refs have their
 * access checked against the current session. There, the access actually granted comes from the
 * session's database membership and the sync state's list of unavailable databases. Failures
 * during that lookup are wrapped as key source read errors, and cancellation passes through
 * unchanged.
 */
package ru.sylarix.express.keysource.impl

import android.content.Context

import java.util.concurrent.CancellationException

import javax.inject.Inject

import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySource
import ru.sylarix.express.keysource.abs.KeySourceFactory
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.KeyDao
import ru.sylarix.express.mvvm.online.db.data.db.SyncStateDao
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.content.key.CreateKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.key.EditKeyUseCase
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.addressPatterns
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager

/**
 * Resolves a [KeySourceRef] into a live [KeySource], picking the backend that implements
 * each ref type.
 */
class KeySourceFactoryImpl @Inject constructor(
    private val externalDatabase: IB2LocalDatabaseManager,
    private val expressDatabase: IkeyExpressDatabase,
    private val lastReceivedKey: LastReceivedKey,
    private val addressUtil: LocalizedAddressUtil,
    private val keyDao: KeyDao,
    private val addressDao: AddressDao,
    private val syncStateDao: SyncStateDao,
    private val session: OnlineDbSession,
    private val createKey: CreateKeyUseCase,
    private val editKey: EditKeyUseCase,
    private val notifications: OnlineDbNotificationState,
    private val messages: KeySourceMessages,
    context: Context,
) : KeySourceFactory {

    /** Address display/parse patterns — the same resources the houses screen uses. */
    private val addressPatterns = addressPatterns(context)

    /**
     * Online refs are capped by minOf, so whichever of the requested access and the session grant
     * ranks lower in KeyAccess's ordering wins. If a ref asks for more than the session allows, it
     * gets the session's level. Local, bookmark and last-read refs keep ref.access unchanged.
     */
    override suspend fun open(ref: KeySourceRef): KeySource =
        when (ref) {
            is KeySourceRef.Online -> OnlineKeySource(
                ref = ref,
                access = minOf(ref.access, onlineGrant(ref.databaseId)),
                keyDao = keyDao,
                addressDao = addressDao,
                addressPatterns = addressPatterns,
                createKey = createKey,
                editKey = editKey,
                notifications = notifications,
                messages = messages,
            )

            is KeySourceRef.Local -> LocalDatabaseKeySource(
                ref = ref,
                access = ref.access,
                externalDatabase = externalDatabase,
                addressUtil = addressUtil,
                messages = messages,
            )

            is KeySourceRef.Bookmark -> BookmarkKeySource(
                ref = ref,
                access = ref.access,
                database = expressDatabase,
                messages = messages,
            )

            is KeySourceRef.LastRead -> LastReadKeySource(
                ref = ref,
                access = ref.access,
                lastReceivedKey = lastReceivedKey,
                messages = messages,
            )
        }

    /**
     * The access this session holds for an online database. A database that is missing from the
     * session, deleted or listed as unavailable in the sync state opens read-only.
     */
    private suspend fun onlineGrant(databaseId: Long): KeyAccess {
        // The early returns inside the try still give READ_ONLY normally. Only exceptions reach
        // the catch clauses.
        return try {
            // Finds this database among the memberships of the current session. If there is no
            // match, the database opens read-only instead of failing.
            val membership = session.current()
                .databases.firstOrNull { it.database.id == databaseId }
                ?: return KeyAccess.READ_ONLY
            if (membership.database.deleted) return KeyAccess.READ_ONLY
            // The list of unavailable ids is fetched again from the sync state on every open, so a
            // database marked unavailable since the last open is caught.
            if (databaseId in syncStateDao.allUnavailableIds()) return KeyAccess.READ_ONLY
            // Only a present, non-deleted and available database reaches this point. It maps the
            // membership's access level to a KeyAccess.
            membership.accessLevel.toKeyAccess()
        } catch (ex: CancellationException) {
            // Cancellation is rethrown as-is so coroutine cancellation keeps propagating. Without
            // this, the Throwable clause below would turn it into a read failure.
            throw ex
        } catch (ex: Throwable) {
            // Any other failure from the session or the DAO becomes a KeySourceReadException. It
            // carries the generic localized read-failed text and keeps the original error as its
            // cause.
            throw messages.readFailed("online database access", ex)
        }
    }
}
