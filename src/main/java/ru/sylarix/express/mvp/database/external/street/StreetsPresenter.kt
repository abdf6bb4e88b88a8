/*
 * Shows the streets of an external local database and keeps that list in step with the search
 * query, the filter, the database state and file permissions. Search states from a search-state
 * adapter go into a shared flow, which is sampled every 200 ms, queried on the IO dispatcher and
 * passed to the view with the set of shown street names. attach must run first, because it sets
 * the view, injects the fields and starts the pipeline. subscribe and unsubscribe add and remove
 * LiveData observers, using the view as LifecycleOwner. onDestroy cancels the scope that runs the
 * pipeline.
 */
package ru.sylarix.express.mvp.database.external.street

import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.queries.SearchAddresses
import ru.sylarix.express.mvp.database.external.base.DatabaseSearchState
import ru.sylarix.express.mvp.database.external.base.DatabaseSearchStateAdapter
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.preferences.DatabaseSearchSetting
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.utils.ObjectUtils
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrThrow
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData

class StreetsPresenter: StreetsContract.Presenter {

    @Inject
    lateinit var context: Context
    lateinit var view: StreetsContract.View

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var uiState: ExternalDatabaseUI

    @Inject
    lateinit var databaseFilterLiveData: DatabaseFilterLiveData

    @Inject
    lateinit var streetsRepository:DatabaseStreetsListRepository

    @Inject
    lateinit var lastSentKey: LastSentKeyLiveData

    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager

    @Inject
    lateinit var featurePermissionControllerRegistry: FeaturePermissionControllerRegistry

    @Inject
    lateinit var searchQuerySetting: DatabaseSearchSetting

    @Inject
    lateinit var dbSettings: DatabaseSettings

    private val strDatabasePerm30AndHigher: String by lazy {
        context.getString(R.string.perm_set_message_database_30_and_higher)
    }
    private val strDatabasePerm29AndLower: String by lazy {
        context.getString(R.string.perm_set_message_database_29_and_lower)
    }

    /**
     * sample(200) passes on at most the latest state per 200 ms, so fast typing collapses into one
     * query, and mapLatest cancels a query still running when a newer state arrives. Once catch
     * handles an error, the flow completes and no later states are collected by this pipeline.
     */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    private fun startStreetsPipeline() =
        searchTrigger
            .sample(200)
            .mapLatest { withContext(Dispatchers.IO) { getStreetsList(it) } }
            .onEach { (streets, selected) -> view.showStreets(streets, selected) }
            .catch { e ->
                l.e("Error while receiving streets list", e)
                view.shortMessage("Error fetching streets: ${e.message}")
            }
            .launchIn(scope)

    /**
     * Lazy, because both arguments are injected fields that only hold values after attach has run.
     */
    private val searchAdapter by lazy {
        DatabaseSearchStateAdapter(
            databaseFilterLiveData, searchQuerySetting
        )
    }


    /**
     * Null and empty both clear the query. A blank query such as " " is passed on as it is, and
     * getStreetsList then treats it like no query.
     */
    override fun searchQueryChanged(query: String?){
        if (query != null){
            searchAdapter.setSearchQuery(if (!query.isEmpty()) query else null)
        } else {
            searchAdapter.setSearchQuery(null)
        }
    }

    override fun isDatabaseConnected(): Boolean = externalDatabase.state.value.isReady

    override fun databasePath(): String? {
        return externalDatabase.state.value.database?.file?.path
    }
    /**
     * Runs the current last-sent-key value through the same observer, so the highlight can be
     * refreshed without a new LiveData change.
     */
    override fun requestHighlight() {
        lastSentKeyObserver.onChanged(lastSentKey.value)
    }

    // Highlights the street of the last sent key if it came from the connected database
    private val lastSentKeyObserver = Observer<LastSentKeyLiveData.Model?> { value ->
        if (value != null && ObjectUtils.equals(value.source, externalDatabase.state.value.database?.file?.path)) {
            // Once the source matches, only a LocalDatabase address highlights its street. Any
            // other kind of address clears the highlight.
            val addr = value.address
            if (addr is AddressView.LocalDatabase) {
                view.updateItemHighlight(addr.details.street)
            } else {
                view.updateItemHighlight(null)
            }
        } else {
            view.updateItemHighlight(null)
        }
    }

    private val dbStateObserver = Observer<IB2LocalDatabaseState> { dbState ->
        if (dbState.isReady) {
            // Running the current search state again reloads the list once the database becomes
            // ready. requireNotNull throws if the adapter holds no search state yet.
            searchTrigger.tryEmit(requireNotNull(searchAdapter.searchOption.value))
        } else {
            view.showDatabaseNotConnected(true)
        }
    }

    private val isResumed = AtomicBoolean()
    /**
     * For false, the message is picked by the SDK level: API 30 (R) and above gets one text, 29
     * and below gets the other. For true, null is passed to the view.
     */
    private fun handleFilePermissionsChanged(state: Boolean) {
        if(!state) {
            val msg = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                strDatabasePerm30AndHigher
            else
                strDatabasePerm29AndLower


            view.onFilePermissionsStateChanged(msg)
        }
        else
            view.onFilePermissionsStateChanged(null)
    }

    override fun requestFilePermissions() {
        val activity = view.getIkeyActivity()
        // Nothing happens if the view has no activity or if no controller is registered under this
        // name.
        if (activity != null) {
            val fsController = featurePermissionControllerRegistry.controllerByName(
                "FilesystemPermissionController")
            fsController?.requestPermissions(activity)
        }
    }
    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails: while the collector is
     * busy, a newer state takes the place of the buffered one.
     */
    private val searchTrigger = MutableSharedFlow<DatabaseSearchState>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * SupervisorJob keeps the scope alive after a child fails, and Main.immediate runs the view
     * calls in onEach on the main thread.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onDestroy() {
        scope.cancel()
    }

    /**
     * Example: the query is blank and the database yields streets A, B and C, while the filter
     * yields B, C and D. The result is then [B, C] paired with {B, C}. For a non-blank query,
     * getOrThrow throws if the mappers are unavailable.
     */
    fun getStreetsList(search: DatabaseSearchState): Pair<List<AddressesModel>, Set<String>> =
        try {
            val streetsList = if(search.query.isNullOrBlank()) {
                val db = externalDatabase.mappers.getOrNull()
                streetsRepository.getStreetsList(db).streets
            } else {
                val db = externalDatabase.mappers.getOrThrow()
                with(SearchAddresses) { db.addressesMapper.searchStreets(search.query) }
            }
            val filteredStreets =
                if (search.filter != null && search.filter.isSet()) streetsRepository.getStreetListFiltered(
                    externalDatabase.mappers.getOrNull(),
                    search.filter
                ).streets.let { list ->
                    HashSet<String>().apply { list.forEach { add(it.street) } }
                } else null
            (if (filteredStreets != null) streetsList.filter {
                filteredStreets.contains(
                    it.street
                )
            } else streetsList)
                .let { it to HashSet<String>().apply { it.forEach { mdl -> add(mdl.street) } } }
        } catch (e: Throwable) {
            // Any failure, such as the database not being ready, gives an empty list and an empty
            // set instead of an error.
            emptyList<AddressesModel>() to emptySet()
        }

    /**
     * LiveData sends the current value to a new observer once the owner is active, so subscribing
     * also starts a search and restores the highlight.
     */
    override fun subscribe() {
        isResumed.set(true)

        val fsController = featurePermissionControllerRegistry
            .controllerByName("FilesystemPermissionController")

        fsController?.providePermissionLiveData()?.observe(view as LifecycleOwner, Observer<Boolean> { this.handleFilePermissionsChanged(it) })

        lastSentKey.observe(view as LifecycleOwner, lastSentKeyObserver)

        // Each change of search state starts a query and also writes the query text back into the
        // view.
        searchAdapter.searchOption.observe(view as LifecycleOwner, Observer {
            searchTrigger.tryEmit(it)
            view.setSearchString(it.query)
        })

        externalDatabase.liveData.observe(view as LifecycleOwner, dbStateObserver)
    }

    override fun unsubscribe() {
        isResumed.set(false)

        val fsController = featurePermissionControllerRegistry
            .controllerByName("FilesystemPermissionController")

        // removeObservers with an owner removes every observer tied to that owner on this
        // LiveData, not only the one added in subscribe.
        fsController?.providePermissionLiveData()?.removeObservers(view as LifecycleOwner)

        lastSentKey.removeObservers(view as LifecycleOwner)

        searchAdapter.searchOption.removeObservers(view as LifecycleOwner)

        externalDatabase.liveData.removeObservers(view as LifecycleOwner)

        // Saves the view's current UI state into the shared ExternalDatabaseUI when the view
        // unsubscribes.
        uiState.setUIState(view.getUIState())
    }

    /**
     * Injection has to come before the logger tag and the pipeline, since both use injected
     * fields. Each call starts one more collector in the same scope.
     */
    override fun attach(view: StreetsContract.View): StreetsPresenter {
        this.view = view

        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("StreetsP")

        startStreetsPipeline()
        return this
    }

}
