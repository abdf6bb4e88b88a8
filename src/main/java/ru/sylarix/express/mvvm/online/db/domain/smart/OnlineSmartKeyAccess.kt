/*
 * Checks online-database addresses and keys against the current session and the per-database sync
 * states before they are used. Availability pairs the session's account id with the databases that
 * OnlineSmartAccessPolicy allows. It is offered as a flow (changes) or as a one-off snapshot
 * (currentAvailability), and market builds always get an empty database list. retainAvailable,
 * address, readKey and autoCandidate all call currentAvailability first, so their DAO lookups only
 * run for refs whose account and database it accepts.
 */
package ru.sylarix.express.mvvm.online.db.domain.smart

import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.keysource.impl.toKeyAccess
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.OnlineDbDatabase
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.smart.OnlineSmartKeyMapper

@OnlineDbScope
class OnlineSmartKeyAccess @Inject constructor(
    private val session: OnlineDbSession,
    private val database: OnlineDbDatabase,
) {

    /**
     * Recomputes whenever the session state or the sync-state rows emit, and distinctUntilChanged
     * drops results equal to the last one. LocalDateTime.now() is read only when an upstream
     * emits, so time passing alone produces no new value.
     */
    val changes: Flow<OnlineSmartAvailability> = combine(
        session.state,
        database.syncStateDao().observeAll(),
    ) { sessionState, syncStates ->
        OnlineSmartAvailability(
            accountId = sessionState.accountId,
            databases = if (BuildConfig.MARKET_BUILD) {
                emptyList()
            } else {
                OnlineSmartAccessPolicy.databases(
                    session = sessionState,
                    states = syncStates,
                    now = LocalDateTime.now(),
                )
            },
        )
    }.distinctUntilChanged()

    /**
     * Gives the same result as changes, but from a single read of session.current() and
     * syncStateDao().getAll() on the IO dispatcher.
     */
    suspend fun currentAvailability(): OnlineSmartAvailability = withContext(Dispatchers.IO) {
        val sessionState = session.current()
        OnlineSmartAvailability(
            accountId = sessionState.accountId,
            databases = if (BuildConfig.MARKET_BUILD) {
                emptyList()
            } else {
                OnlineSmartAccessPolicy.databases(
                    session = sessionState,
                    states = database.syncStateDao().getAll(),
                    now = LocalDateTime.now(),
                )
            },
        )
    }

    /**
     * Keeps the order of views. Non-online views pass through unchanged. An online view is dropped
     * if its database is not available or its account differs from the session's, and the views
     * that remain get the access level and display name taken from the policy result.
     */
    suspend fun retainAvailable(views: List<AddressKeysView>): List<AddressKeysView> = withContext(Dispatchers.IO) {
        val availability = currentAvailability()
        val databases = availability.databases.associateBy { it.database.id }
        views.mapNotNull { view ->
            val address = view.address as? AddressView.OnlineDatabase ?: return@mapNotNull view
            val source = address.ref
            val database = databases[source.databaseId] ?: return@mapNotNull null
            if (source.accountId != availability.accountId) return@mapNotNull null
            // The name falls back to the database id as text when it is null or blank; for
            // example, id 7 with name " " shows "7".
            AddressKeysView(
                address = address.copy(
                    ref = source.copy(access = database.accessLevel.toKeyAccess()),
                    databaseName = database.database.name?.takeIf { it.isNotBlank() } ?: database.database.id.toString(),
                ),
                relatedKeys = view.relatedKeys,
            )
        }
    }

    /**
     * Returns null if the account does not match, the database is not available, write access is
     * requested without canUpdate, the address row is missing, or the row belongs to another
     * database.
     */
    suspend fun address(ref: OnlineAddressSource, write: Boolean = false): AddressEntity? = withContext(Dispatchers.IO) {
        val availability = currentAvailability()
        if (availability.accountId != ref.accountId) return@withContext null
        val database = availability.databases.firstOrNull { it.database.id == ref.databaseId } ?: return@withContext null
        if (write && !database.accessLevel.toKeyAccess().canUpdate) return@withContext null
        val address = this@OnlineSmartKeyAccess.database.addressDao().getByLocalId(ref.addressLocalId) ?: return@withContext null
        address.takeIf { it.databaseId == ref.databaseId }
    }

    /**
     * The key row must belong to the same database and address as ref, otherwise the result is
     * null.
     */
    suspend fun readKey(ref: OnlineAddressSource, keyLocalId: Long): KeysModel? = withContext(Dispatchers.IO) {
        address(ref) ?: return@withContext null
        val key = database.keyDao().getByLocalId(keyLocalId) ?: return@withContext null
        if (key.databaseId != ref.databaseId || key.addressLocalId != ref.addressLocalId) return@withContext null
        // Access is checked again after the key lookup
        address(ref) ?: return@withContext null
        OnlineSmartKeyMapper.key(key)
    }

    /**
     * Non-online views are returned as they are. For an online view, takes the first key of the
     * address in ref's database, reads it through readKey, then fetches the address again and
     * builds a view placed at the given coordinates.
     */
    suspend fun autoCandidate(
        view: AddressKeysView,
        coordinates: Coordinates,
        radius: Int,
    ): AddressKeysView? = withContext(Dispatchers.IO) {
        val address = view.address as? AddressView.OnlineDatabase ?: return@withContext view
        val ref = address.ref
        address(ref) ?: return@withContext null
        val key = database.keyDao().forSmartAddresses(listOf(ref.addressLocalId))
            .firstOrNull { it.databaseId == ref.databaseId }
            ?.let { readKey(ref, it.localId) }
            ?: return@withContext null
        val source = address(ref) ?: return@withContext null
        // A distance exactly equal to radius still passes.
        if (!(OnlineSmartKeyMapper.distance(source, coordinates) <= radius)) return@withContext null
        // relatedKeys holds only the single key found above.
        AddressKeysView(
            address = OnlineSmartKeyMapper.address(
                address = source,
                ref = ref,
                databaseName = address.databaseName,
                coordinates = coordinates,
            ),
            relatedKeys = mutableListOf(key),
        )
    }
}
