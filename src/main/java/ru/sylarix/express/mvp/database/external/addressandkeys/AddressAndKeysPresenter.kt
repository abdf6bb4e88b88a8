/*
 * Shows one address from the external local database together with its keys, and handles deleting,
 * reprioritising, transforming, sending and emulating those keys. attach injects the dependencies,
 * reads an address id or a preloaded address model from the view's arguments, and starts the keys
 * pipeline. subscribe waits for the database to be ready, then loads the address, observes the
 * search state and highlights the last sent key. Search changes pass through a deduplicated flow,
 * while reloads after edits go through a separate forced flow. Both flows are merged, sampled,
 * queried on IO and shown on the view. The call order is attach, then subscribe and unsubscribe in
 * pairs, and onDestroy last, which cancels the pipeline.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import android.content.Context
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import net.talsaren.kitty.orm.query.QueryParameters
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.external.queries.SearchKeys
import ru.sylarix.express.mvp.database.external.base.DatabaseSearchState
import ru.sylarix.express.mvp.database.external.base.DatabaseSearchStateAdapter
import ru.sylarix.express.mvp.database.imf.IMFCheckWritePossibilityRepository
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.DatabaseSearchSetting
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showErrorDialog
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrThrow
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData
import ru.sylarix.keys.Key

@Suppress("TYPEALIAS_EXPANSION_DEPRECATION", "DEPRECATION")
class AddressAndKeysPresenter : AddressAndKeysContract.Presenter {

    /**
     * Started in subscribe and stopped in unsubscribe. deleteKey, deleteAddress, updatePriority
     * and transformKey run their database work through its launch.
     */
    private val cLauncher = CoroutineLauncher()

    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var dbUIState: ExternalDatabaseUI

    @Inject
    lateinit var addressUtil: LocalizedAddressUtil

    @Inject
    lateinit var searchQuerySetting: DatabaseSearchSetting

    @Inject
    lateinit var streetsRepository: DatabaseStreetsListRepository

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    @Inject
    lateinit var lastSentKey: LastSentKeyLiveData

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var serverClient: IKeyServerClient

    @Inject
    lateinit var databaseFilterLiveData: DatabaseFilterLiveData

    @Inject
    lateinit var loginPreference: SMKLoginPreference

    private lateinit var imfCheckerRepository: IMFCheckWritePossibilityRepository

    /**
     * Looked up again on every access rather than stored, so it always reflects the manager's
     * current mappers result. Every use in this class sits inside a try block.
     */
    private val addressesMapper: AddressesMapper
        get() = externalDatabase.mappers.getOrThrow().addressesMapper

    internal val keysMapper: KeysMapper
        get() = externalDatabase.mappers.getOrThrow().keysMapper

    /**
     * addressId comes from the arguments in attach. addressModel is either preloaded there or
     * loaded in subscribeContent. getAddress returns only addressModel, so getKeys yields an empty
     * list until the model is set.
     */
    internal var addressId: Long? = null
    private var addressModel: AddressesModel? = null

    internal lateinit var view: AddressAndKeysContract.View

    /**
     * Lazy because both of its inputs are injected fields that exist only after attach.
     */
    private val searchAdapter: DatabaseSearchStateAdapter by lazy {
        DatabaseSearchStateAdapter(databaseFilterLiveData, searchQuerySetting)
    }

    /**
     * These strings are lazy because context is injected in attach. Reading one earlier would
     * throw for an uninitialized lateinit.
     */
    private val strPriorityUpdatedMessage: String by lazy { context.getString(R.string.dvak_key_priority_updated) }

    private val strPriorityUpdateErrorMessage: String by lazy { context.getString(R.string.dvak_key_priority_update_error) }

    private val strDBErrTitle: String by lazy { context.getString(R.string.aw_warning_title) }
    private val strDBErrUnableToLoadAddress: String by lazy {
        context.getString(R.string.dvak_unable_to_load_addreess)
    }
    private val strUnableToDeleteKeyPattern: String by lazy {
        context.getString(R.string.devkf_db_err_unable_to_delete_pattern)
    }

    private val strAddressDeletedGoMainScreenPattern: String by lazy {
        context.getString(R.string.devaf_address_deleted)
    }

    private val strAddressDeletedPattern: String by lazy {
        context.getString(R.string.devaf_address_deleted_going_back)
    }

    private val strDBErrMessage: String by lazy {
        context.getString(R.string.cs_database_operation_failed_pattern)
    }
    private val strTransformationFailedPattern: String by lazy {
        context.getString(R.string.mkc_transformation_failed)
    }

    /**
     * Not ready shows the no-connection state. The first ready state subscribes the content. Any
     * later ready state, such as after a reconnect, forces a key reload.
     */
    private val dbStateObserver = Observer<IB2LocalDatabaseState> { state ->
        if (!state.isReady) {
            view.onNoDatabaseConnection()
        } else if (!contentSubscribed) {
            subscribeContent()
        } else {
            // Forced, so a reconnect with the same search state still re-queries the keys.
            reloadKeys(true)
        }
    }

    /**
     * Stops subscribeContent from registering its observers twice. unsubscribe resets it, so the
     * next subscribe registers them again.
     */
    private var contentSubscribed = false

    private val lastSentKeyObserver = Observer<LastSentKeyLiveData.Model?> { model ->
        view.applyHighlight(model)
    }

    /**
     * With no replay, a buffer of one and DROP_OLDEST, tryEmit never fails. While the collector is
     * busy, only the newest pending search state is kept.
     */
    private val loadFlow =
        MutableSharedFlow<DatabaseSearchState>(
            extraBufferCapacity = 1, replay = 0,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Same buffering as loadFlow. It is merged without distinctUntilChanged, so emitting a state
     * equal to the previous one still re-queries.
     */
    private val forceFlow =
        MutableSharedFlow<DatabaseSearchState>(
            extraBufferCapacity = 1, replay = 0,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Runs on the main thread and is cancelled only in onDestroy, so the pipeline survives
     * unsubscribe/subscribe cycles. Under the SupervisorJob, a failed child does not cancel the
     * scope.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * sample(10L) passes on only the latest state in each 10 ms window. mapLatest cancels a query
     * still running when a newer state arrives. The keys are therefore shown for the most recent
     * search only. Query errors are already absorbed by getKeys, so catch mostly sees failures
     * from the view.
     */
    private fun startKeysPipeline() {
        merge(loadFlow.distinctUntilChanged(), forceFlow)
            .sample(10L)
            .mapLatest { state ->
                withContext(Dispatchers.IO) {
                    getKeys(state)
                }
            }
            .onEach { keys -> view.showKeys(keys) }
            .catch { err ->
                l.e("Error while receiving keys list", err)
                view.shortMessage("Error fetching keys: ${err.message}")
            }
            .launchIn(scope)
    }

    /**
     * Picks the text search or the full list for the current address, then narrows it by the
     * filter. For example, query "12" with a set filter returns the keys matching "12" whose ids
     * also appear in the filter's results. A missing address gives an empty list, and any
     * exception is logged and also gives an empty list.
     */
    internal fun getKeys(search: DatabaseSearchState): List<KeysModel> {
        return try {
            val addrId = getAddress()?.id ?: return emptyList()

            val filteredKeys = if (!search.query.isNullOrBlank()) {
                with(SearchKeys) { keysMapper.findSearchedKeys(addrId, searchQuery = search.query) }
            } else {
                with(SearchKeys) { keysMapper.findAllKeys(addrId) }
            }

            // An unset filter counts as no filter. The ids go into a HashSet so each membership
            // test in the narrowing step is a hash lookup.
            val filterSet = search.filter?.takeIf { it.isSet() }
                ?.let { f ->
                    HashSet<Long?>().apply {
                        with(SearchKeys) { keysMapper.findFilteredKeys(addrId, f) }
                            .forEach { add(it.id) }
                    }
                }

            if (filterSet != null) filteredKeys.filter { filterSet.contains(it.id) }
            else filteredKeys
        } catch (e: Throwable) {
            l.e("Failed get keys on AAA")
            emptyList()
        }
    }

    /**
     * A forced reload sends the populated current state through forceFlow, bypassing
     * deduplication. A normal reload goes through loadFlow and is dropped if it equals the
     * previous state. Both throw IllegalArgumentException when the search adapter has no state
     * yet.
     */
    internal fun reloadKeys(force: Boolean) {

        val s = (if (force) searchAdapter.searchOption.value?.populate()
        else searchAdapter.searchOption.value) ?: throw IllegalArgumentException("Required value was null.")

        (if (force) forceFlow else loadFlow).tryEmit(s)
    }

    override fun searchQueryChanged(query: String?) {
        // An empty query becomes null, so clearing the field and having no query give the same
        // search state. A query of only spaces is passed on unchanged.
        searchAdapter.setSearchQuery(query.takeIf { !it.isNullOrEmpty() })
    }

    override fun onDestroy() {
        scope.cancel()
    }

    override fun isSearchOrFilterActive(): Boolean {
        val state = searchAdapter.searchOption.value ?: return false
        // Active when the query has non-blank text or the filter is set. No search state at all
        // counts as inactive.
        return !state.query.isNullOrBlank() || state.filter?.isSet() == true
    }

    override fun getAddress(): AddressesModel? {
        return addressModel
    }

    /**
     * The search state has not changed after a delete, so the reload must be forced to show the
     * shorter list. A failure other than cancellation shows an error dialog with code DB_DEVKF_E1
     * and switches to main menu fragment 2.
     */
    override fun deleteKey(keyId: Long) {
        cLauncher.launch {
            try {
                keysMapper.deleteByIPK(keyId)
                reloadKeys(true)
            } catch (err: Throwable) {
                if (err !is CancellationException) {
                    l.e("Unable to delete key, see exception", err)
                    (view.ikeyActivity)?.apply {
                        runOnUiThread {
                            view.ikeyActivity?.showErrorDialog(
                                strDBErrTitle,
                                MessageFormat.format(strUnableToDeleteKeyPattern, DB_DEVKF_E1),
                                this@AddressAndKeysPresenter.icons.commonIcons.alert(),
                                context.getString(R.string.cs_ok)
                            )

                            view.ikeyActivity?.setMainMenuFragment(2L)
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the address's keys before the address row itself. It then decides whether the street
     * is now empty, so the cached street and house lists can be dropped. getAddress still returns
     * the deleted model, which lets the message name the removed address.
     */
    override fun deleteAddress(addressId: Long) {
        cLauncher.launch {
            try {
                keysMapper.deleteWhere("#?idx = ?", addressId)
                addressesMapper.deleteByIPK(addressId)
                // Counted after the delete, so the removed row is excluded. For example, a street
                // with two addresses leaves a count of 1, so streetWipe is false; with one address
                // the count is 0 and streetWipe is true. A missing address or street also yields
                // true.
                val streetWipe = getAddress()?.street?.let { street -> addressesMapper.countWhere(queryParameters = QueryParameters(), "Street = ?", street) <= 0L} ?: true
                view.ikeyActivity?.runOnUiThread {
                    if(streetWipe) {
                        streetsRepository.clearCaches()
                        dbUIState.wipeHousesState()
                    }
                    view.setMainMenuFragment(2L)
                    if (streetWipe) {
                        view.shortMessage(MessageFormat.format(strAddressDeletedGoMainScreenPattern, addressUtil.buildAddressString(getAddress())))
                    } else {
                        view.shortMessage(MessageFormat.format(strAddressDeletedPattern, addressUtil.buildAddressString(getAddress())))
                    }
                    l.i("Address $addressId deleted!")
                }
            } catch (err: Throwable) {
                if (err !is CancellationException) {
                    // The error dialog needs the main thread, so this switches there. The dialog
                    // message carries the exception's message.
                    withContext(Dispatchers.Main) {
                        view.ikeyActivity?.showErrorDialog(
                            strDBErrTitle,
                            MessageFormat.format(strDBErrMessage, err.message),
                            icons.commonIcons.alert(),
                            context.getString(R.string.cs_ok)
                        )
                    }
                }
            }
        }
    }

    /**
     * Any exception yields null. The error dialog with code DB_DVAK_E3, the log entry and the
     * switch to main menu fragment 2 are posted to the UI thread only when an activity is
     * attached.
     */
    override fun loadAddress(addressId: Long): AddressesModel? {
        try {
            return addressesMapper.findByIPK(addressId)
        } catch (e: Throwable) {
            view.ikeyActivity?.let { activity ->
                activity.runOnUiThread {
                    activity.showErrorDialog(
                        strDBErrTitle,
                        MessageFormat.format(strDBErrUnableToLoadAddress, DB_DVAK_E3),
                        icons.commonIcons.alert(),
                        context.getString(R.string.cs_ok)
                    )
                    l.e("Unable to get address from db, see exception", e)
                    activity.setMainMenuFragment(2L)
                }
            }
        }
        return null
    }

    /**
     * view.ikeyActivity is dereferenced with !!, so calling this without an attached activity
     * throws NullPointerException.
     */
    override fun sendKey(keysModel: KeysModel) {
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                view.ikeyActivity!!,
                keysModel,
                getAddress(),
                false,
                0,
                true
            )
        )
    }

    override fun updatePriority(keys: List<KeysModel>) {
        if (keys.isNotEmpty())
            cLauncher.launch {
                try {
                    // NonCancellable lets every update in the list finish even if the launching
                    // job is cancelled partway through.
                    withContext(NonCancellable) {
                        keys.forEach { keysMapper.update(it) }
                    }
                    withContext(Dispatchers.Main) {
                        view.shortMessage(strPriorityUpdatedMessage)
                    }
                } catch (err: Throwable) {
                    if (err !is CancellationException) {
                        withContext(Dispatchers.Main) {
                            view.shortMessage(strPriorityUpdateErrorMessage)
                        }
                    }
                }
            }
    }

    override fun getEmulationResult(): LastSentKeyLiveData.Model? {
        return lastSentKey.value
    }

    override fun isSmkeyConnectedAndReady(): Boolean {
        return deviceViewModel.getAsBleSMKey()?.isConnected() ?: false
    }

    override fun smkeyEmulateKey(key: KeysModel) {
        // Sector-based keys emulate the sector stored in the first dump byte, whole-card keys use 0xFF
        val sector: Byte = when (key.keyType) {
            Key.Mifare1k.getSqlId(), Key.MifareClassic.getSqlId() -> {
                0xFF.toByte()
            }

            Key.MFSector.getSqlId(), Key.MFClassicSector.getSqlId() -> {
                // A null dump gives sector 0, but an empty dump throws an index error. For
                // example, a sector key whose dump starts with 0x03 emulates sector 3.
                key.dump?.get(0) ?: 0x00
            }

            else -> {
                0x00
            }
        }
        // toInt sign-extends the byte, so the whole-card value 0xFF reaches the command as -1, not
        // 255.
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                view.ikeyActivity!!,
                key,
                getAddress(),
                true,
                sector.toInt(),
                true
            )
        )
    }

    /**
     * keyType and code must be non-null because of the !! operators. A null transform result
     * reports code C2 with no database write. A failed write reports C1.
     */
    override fun transformKey(key: KeysModel, target: Key) {
        val result =
            Key.keyForDatabaseId(key.keyType!!).keyTransformer.transform(target, key.code!!, key.dump)
        if (result != null) {
            cLauncher.launch {
                try {
                    // The in-memory model is changed before the write, so after a failed update it
                    // still holds the transformed values.
                    key.keyType = target.getSqlId()
                    key.code = result.first
                    key.dump = result.second
                    withContext(NonCancellable) {
                        keysMapper.update(key)
                    }
                    reloadKeys(true)
                } catch (tr: Throwable) {
                    if (tr !is CancellationException) {
                        withContext(Dispatchers.Main) {
                            view.shortMessage(MessageFormat.format(strTransformationFailedPattern, "C1"))
                        }
                    }
                }
            }
        } else {
            view.shortMessage(MessageFormat.format(strTransformationFailedPattern, "C2"))
        }
    }

    override fun checkIMFWritePossibility(
        key: KeysModel,
        onRequestSuccess: (checkResult: Boolean) -> Unit,
        onFail: (message: String) -> Unit
    ) {
        // imfCheckerRepository is created in attach, so calling this before attach throws for the
        // uninitialized lateinit.
        imfCheckerRepository.checkImfWritePossibility(key, onRequestSuccess, onFail)
    }

    override fun subscribe() {
        cLauncher.start()
        // Needs either an id from the arguments or a preloaded model; the database observer is
        // registered before the readiness check so a later connection still subscribes the content.
        if (addressId == null && addressModel == null) return onNoAddress()
        externalDatabase.liveData.observe(view, dbStateObserver)
        // The observer registered above can also deliver the current ready state and call
        // subscribeContent. contentSubscribed turns that second call into a no-op.
        if (!externalDatabase.state.value.isReady) return view.onNoDatabaseConnection()
        subscribeContent()
    }

    private fun subscribeContent() {
        if (contentSubscribed) return
        // addressId cannot be null here. subscribe returned early when both addressId and
        // addressModel were null, before any path to this call was registered.
        if (addressModel == null) addressModel = loadAddress(addressId!!)
        // Set before the observers are registered, so re-entrant calls return at the guard.
        contentSubscribed = true

        // The first delivered search state starts the initial key load. The view's search field is
        // kept in step with the state's query.
        searchAdapter.searchOption.observe(view) { s ->
            loadFlow.tryEmit(s)
            view.setSearchString(s.query)
        }

        // When the address could not be loaded, onNoAddress runs and the last-sent-key observer is
        // never registered.
        view.showAddress(addressModel ?: return onNoAddress())

        lastSentKey.observe(view, lastSentKeyObserver)
    }

    private fun onNoAddress() {
        view.ikeyActivity?.runOnUiThread {
            view.ikeyActivity?.showErrorDialog(
                "No address found",
                "Failed to load address!",
                icons.commonIcons.alert(),
                context.getString(R.string.cs_ok)
            )
            view.ikeyActivity?.setMainMenuFragment(2L)
        }
    }

    override fun unsubscribe() {
        cLauncher.stop()
        contentSubscribed = false

        // attach may not have run, and imfCheckerRepository is a lateinit, so it is checked before
        // dismiss.
        if (::imfCheckerRepository.isInitialized) imfCheckerRepository.dismiss()

        // Removes every observer owned by the view on these sources, including the ones added in
        // subscribeContent. The key pipeline keeps running until onDestroy.
        searchAdapter.searchOption.removeObservers(view)
        externalDatabase.liveData.removeObservers(view)
        lastSentKey.removeObservers(view)
    }

    /**
     * Must be the first call, since every lateinit field is set here by injection. For example,
     * arguments holding only ADDRESS_ID_KEY = 42 give addressId 42 and a null model, and the model
     * is loaded later in subscribeContent.
     */
    override fun attach(view: AddressAndKeysContract.View): AddressAndKeysPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)

        l.setTag(this@AddressAndKeysPresenter::class.java.canonicalName!!)

        imfCheckerRepository = IMFCheckWritePossibilityRepository(
            serverClient,
            context,
            l,
            deviceViewModel,
            loginPreference
        )

        // Navigated back to from the key or address editor, the screen's arguments are the params
        // of its destination.
        (view.arguments)?.let { Destination.fromBundle(it).paramsBundle ?: it }?.let { args ->
            addressId = if (args.containsKey("ADDRESS_ID_KEY")) {
                args.getLong("ADDRESS_ID_KEY")
            } else {
                null
            }

            // A preloaded model replaces addressId with the model's own id. Arguments without this
            // key clear any previous model.
            if (args.containsKey("ADDRESS_LOADED_MODEL_KEY")) {
                args.getBundle("ADDRESS_LOADED_MODEL_KEY")?.let { bundle ->
                    val model = AddressesModel.fromBundle(bundle)
                    addressModel = model
                    addressId = model.id
                }
            } else addressModel = null
        }

        startKeysPipeline()

        return this
    }

    companion object {
        /**
         * Error codes formatted into the load-address and delete-key error dialogs.
         */
        const val DB_DVAK_E3: Int = 2003
        const val DB_DEVKF_E1: Int = 4001
    }
}
