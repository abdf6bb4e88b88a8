/*
 * Prepares and shows a save sheet for a key, then carries out whichever save or duplicate-view
 * action the sheet picks. The key is copied with its ids cleared and passed through the key
 * transformer. buildOptions then counts matching records on the IO dispatcher and lists the online
 * databases the user can write to. showPrepared stores the activity, key and back menu id in
 * shared fields, and every action method reads those fields. Each action therefore does nothing
 * until showPrepared has run at least once.
 */
package ru.sylarix.express.utils.savekey

import android.content.Context
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarksListFragment
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.util.IKeyTransformer
import ru.sylarix.express.navigation.util.NewAddressNavigator
import ru.sylarix.express.navigation.util.NewBookmarkNavigator
import ru.sylarix.express.preferences.DatabaseSearchSetting
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFacade
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

/**
 * Single entry point for the key-save duplicate-check flow: [show] opens the save bottom sheet
 * for a key, and the sheet's actions either open the matching duplicates list or create a new
 * record in the chosen destination (local database, bookmarks or a writable online database).
 *
 * The counts reuse the browse screens' own repositories ([DatabaseDuplicateKeysRepository]
 * for the external database, [BookmarksDuplicateKeysRepository] for bookmarks).
 */
class SaveKeyFacade {
    @Inject lateinit var context: Context
    @Inject lateinit var l: ILogger
    @Inject lateinit var filterSetting: FilterSettings
    @Inject lateinit var keyTransformer: IKeyTransformer
    @Inject lateinit var pendingOnlineCreate: PendingOnlineCreateAddressStore

    @Inject lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject lateinit var expressDatabase: IkeyExpressDatabase
    @Inject lateinit var databaseDuplicates: DatabaseDuplicateKeysRepository
    @Inject lateinit var bookmarksDuplicates: BookmarksDuplicateKeysRepository

    @Inject lateinit var databaseUI: ExternalDatabaseUI
    @Inject lateinit var databaseFilterLiveData: DatabaseFilterLiveData
    @Inject lateinit var searchQuerySetting: DatabaseSearchSetting
    @Inject lateinit var bookmarksFilterLiveData: BookmarksFilterLiveData

    /**
     * Set together only in showPrepared. Nothing in this class clears them, so an action always
     * uses the last sheet that was shown.
     */
    private var pendingActivity: IkeyExpressActivity? = null
    private var pendingKey: KeysModel? = null
    /**
     * The default of 1 matches the default backMenuId of show.
     */
    private var pendingBackMenuId: Long = 1L

    /**
     * Read by the sheet through options(). It stays null until the first successful showPrepared.
     */
    private var currentOptions: SaveKeyOptions? = null

    /**
     * Injection must come before setTag, because the lateinit logger is unset until inject fills
     * it.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("SaveKeyFacade")
    }

    /**
     * Prepares the duplicate-check options for [key] and shows the save sheet.
     */
    fun show(activity: IkeyExpressActivity, key: KeysModel, backMenuId: Long = 1L) {
        // Copy without ids so that saving creates a new record instead of overwriting the original.
        val pendingKey = copyForNewRecord(key)

        // transform is a suspend call, so it runs in the activity's lifecycle scope. The work is
        // cancelled if the activity is destroyed before it finishes.
        activity.lifecycleScope.launch {
            // The transformed copy is what the counts and all later saves use.
            val pendingKey = keyTransformer.transform(pendingKey)
            showPrepared(activity, pendingKey, backMenuId)
        }
    }

    /**
     * Also called again by openLocalDatabase after a database is opened, so the counts are
     * rebuilt.
     */
    suspend fun showPrepared(
        activity: IkeyExpressActivity,
        key: KeysModel,
        backMenuId: Long
    ) {
        val options = buildOptions(key)
        // The options are built first, and the check follows the suspension. A fragment
        // transaction after the state is saved throws, and the state may have been saved while the
        // IO work was running. A skipped show leaves the previous pending values in place.
        if (activity.supportFragmentManager.isStateSaved) {
            return
        }

        this.pendingActivity = activity
        this.pendingKey = key
        this.pendingBackMenuId = backMenuId
        this.currentOptions = options
        // The sheet is expected to call options() and the action methods on this same instance.
        SaveKeyBottomSheetFragment().show(activity.supportFragmentManager, DIALOG_TAG)
    }

    fun options(): SaveKeyOptions? = currentOptions

    /**
     * Runs on Dispatchers.IO because both counts and the sync-state query go to databases.
     */
    private suspend fun buildOptions(key: KeysModel): SaveKeyOptions = withContext(Dispatchers.IO) {
        val externalReady = externalDatabase.state.value.isReady()
        val filter = filterFor(key)
        // If the external database is not ready, its count is 0 and the mappers are never read.
        val databaseCount = if (externalReady) {
            databaseDuplicates.getDuplicatesCount(filter, externalDatabase.mappers.getOrNull()).toInt()
        } else {
            0
        }
        val bookmarksCount = bookmarksDuplicates.getDuplicatesCount(filter, expressDatabase).toInt()

        val onlineComponent = IkeyExpressApplication.getOnlineDbComponent()
        val session = onlineComponent.onlineDbSession()
        val sessionState = session.current()
        // A market build never offers online saving, whatever the session state is.
        val signedIn = !BuildConfig.MARKET_BUILD && sessionState.isSignedIn
        val onlineDatabases = if (!signedIn) {
            emptyList()
        } else {
            // Turned into a set so that each membership check in the filter below is quick.
            val unavailableDatabaseIds = onlineComponent
                .syncStateDao()
                .allUnavailableIds()
                .toSet()
            // Example: a database with READ_CREATE access that is not deleted or unavailable,
            // named "  ", with id 42, appears as "42" because a blank name falls back to the id.
            sessionState.databases
                .filter { isWritable(it) && it.database.id !in unavailableDatabaseIds }
                .map {
                    SaveKeyOnlineDb(
                        it.database.id,
                        it.database.name?.takeIf { name -> name.isNotBlank() } ?: it.database.id.toString()
                    )
                }
        }

        // The arguments are positional, so their order must match the SaveKeyOptions constructor.
        return@withContext SaveKeyOptions(
            Key.keyForDatabaseId(key.keyType).localizedName(context),
            keyIdFor(key),
            externalReady,
            databaseCount,
            bookmarksCount,
            signedIn,
            onlineDatabases
        )
    }

    // ----- duplicate-view actions -----

    fun viewLocalDuplicates() {
        // Without a shown sheet, the method returns silently.
        val activity = pendingActivity ?: return
        val key = pendingKey ?: return
        try {
            // A DigitalCode key has no duplicate filter, so the list opens with the default filter
            // instead.
            databaseFilterLiveData.value = filterFor(key) ?: Filter.defaultFilter()
            databaseUI.wipeHousesState()
            searchQuerySetting.searchQuery = null
            val value = databaseUI.value
            databaseUI.setUIState(value?.streetsState?.copy(null))
            activity.setMainMenuFragment(2L)
        } catch (e: Throwable) {
            l.e("Failed to open local duplicates", e)
        }
    }

    fun viewBookmarkDuplicates() {
        val activity = pendingActivity ?: return
        val key = pendingKey ?: return
        try {
            // The bookmarks list is switched to the duplicate filter before its fragment is
            // created.
            bookmarksFilterLiveData.value = filterFor(key) ?: Filter.defaultFilter()
            val fragment = BookmarksListFragment()
            fragment.arguments = BookmarksListFragment.filterBundle(null)
            activity.mainMenu.updateMenuSelection(3L)
            activity.transactMainFragment(fragment)
        } catch (e: Throwable) {
            l.e("Failed to open bookmark duplicates", e)
        }
    }

    fun openLocalDatabase() {
        val activity = pendingActivity ?: return
        val key = pendingKey ?: return
        val backMenuId = pendingBackMenuId
        // The callback captures the key and back id as local values, so it re-shows exactly this
        // key once the database is opened.
        OpenDatabaseFacade.show(activity) {
            activity.lifecycleScope.launch {
                showPrepared(activity, key, backMenuId)
            }
        }
    }

    // ----- record-creation actions -----

    fun saveToLocal() {
        val activity = pendingActivity ?: return
        val key = pendingKey ?: return
        // The back destination is built from pendingBackMenuId through backDestination.
        with(NewAddressNavigator) { activity.navigateNewKeyCreation(key, backDestination()) }
    }

    fun saveToBookmark() {
        val activity = pendingActivity ?: return
        val key = pendingKey ?: return
        with(NewBookmarkNavigator) { activity.navigateNewBookmarkCreation(key, pendingBackMenuId) }
    }

    fun saveToOnline(databaseId: Long) {
        val activity = pendingActivity ?: return
        val key = pendingKey ?: return
        // The store is filled before navigating, because the screen opened next is where the
        // store's contents are used.
        pendingOnlineCreate.set(databaseId, key)
        activity.setMainMenuFragment(19L)
    }

    /**
     * Wraps the stored menu id as a main-menu destination for the new-address flow.
     */
    private fun backDestination(): Destination = Destination.MainDestination(pendingBackMenuId)

    // ----- helpers -----

    private fun isWritable(db: UserDatabase): Boolean =
        db.accessLevel.atLeast(AccessLevel.READ_CREATE) && !db.database.deleted

    /**
     * Digital-code keys get no duplicate filter; MF sector keys always search with the dump,
     * every other key type uses the dump setting from the filter preferences.
     */
    private fun filterFor(key: KeysModel): Filter? {
        // DigitalCode keys yield null, and every caller treats null as "no duplicate filter".
        if (key.keyType == Key.DigitalCode.sqlId) {
            return null
        }
        // Example: an MFClassicSector key always gets 1 here, even when the preference returns a
        // different value.
        val dumpFilterValue = if (key.keyType == Key.MFSector.sqlId || key.keyType == Key.MFClassicSector.sqlId) {
            1
        } else {
            filterSetting.searchDuplicateWithDumpFilterValue()
        }
        return Filter.duplicateFilter(key, dumpFilterValue)
    }

    /**
     * Each byte is masked with 0xFF so that negative bytes print as two hex digits. For example,
     * bytes 10 and -1 give "0A FF". A null or empty code falls back to the comment, then to an
     * empty string.
     */
    private fun keyIdFor(key: KeysModel): String =
        key.code?.takeIf { it.isNotEmpty() }?.let { code ->
            code.joinToString(" ") { "%02X".format(it.toInt() and 0xFF) }
        } ?: key.comment ?: ""

    companion object {
        /**
         * The fragment-manager tag under which the sheet is shown.
         */
        private const val DIALOG_TAG = "SaveKeyBottomSheet"

        /**
         * Works on the object returned by clone() and returns it.
         */
        internal fun copyForNewRecord(key: KeysModel): KeysModel =
            key.clone().apply {
                // All three identifiers are cleared, so a save inserts a new row instead of
                // matching an existing one by any of them.
                id = null
                idx = null
                rowid = null
            }
    }
}
