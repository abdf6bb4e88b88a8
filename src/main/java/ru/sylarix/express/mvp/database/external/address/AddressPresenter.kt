/*
 * Presents the address edit screen: it creates, updates, deletes and merges address rows in the
 * external local database, moves key rows between addresses, and hands each result to the view.
 * attach must run first, since it stores the view and injects every lateinit dependency; subscribe
 * then watches the database state, and unsubscribe clears pending street loads and stops the
 * launcher. Each write runs in a coroutine from cLauncher, uses mappers fetched fresh from
 * externalDatabase, and switches to Dispatchers.Main before calling a result handler that receives
 * this presenter and reads its internal strings. Duplicate addresses are found through
 * getTwinAddressId, whose answer chooses between the insert, merge and confirmation paths.
 */
package ru.sylarix.express.mvp.database.external.address

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import java.text.MessageFormat
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.external.AddressesMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysMapper
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState
import ru.sylarix.express.utils.log.ILogger

class AddressPresenter : AddressContract.Presenter {
    /**
     * Set only by attach, so calling any operation or subscribe before attach throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var view: AddressContract.View

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject
    lateinit var addressUtil: LocalizedAddressUtil
    @Inject
    lateinit var dbUIState: ExternalDatabaseUI
    @Inject
    lateinit var streetsRepository: DatabaseStreetsListRepository

    /**
     * Lazy so each string is read only after attach has injected context; internal so the result
     * handlers invoked with this presenter can read them.
     */
    internal val strWarningTitle by lazy { context.getString(R.string.aw_warning_title) }
    internal val strWarningMessagePattern by lazy { context.getString(R.string.cs_database_operation_failed_pattern) }
    private val strAddressDeletedStreetsNavigation by lazy { context.getString(R.string.devaf_address_deleted) }
    private val strAddressDeletedHousesNavigation by lazy { context.getString(R.string.devaf_address_deleted_going_to_houses) }
    internal val strAddressMergeUpdate by lazy { context.getString(R.string.devaf_address_merge_update) }
    internal val strAddressUpdated by lazy { context.getString(R.string.devaf_updated_toast) }
    internal val strMergeUpdate by lazy {context.getString(R.string.devaf_address_merge_update_warn)}
    internal val strMergeCreate by lazy {context.getString(R.string.devaf_address_merge_create_warn)}
    internal val strCopyCutSameAddress by lazy {context.getString(R.string.devaf_address_copu_cut_same_address)}
    internal val strAddressCreated by lazy {context.getString(R.string.devaf_inserted_toast)}
    internal val strAddressMergeCreate by lazy {context.getString(R.string.devaf_address_create_merge)}
    internal val strAddressAlreadyExists by lazy {context.getString(R.string.devaf_address_already_exists)}


    /**
     * Holds the street loading subscription; unsubscribe calls clear, which disposes it but leaves
     * the container usable for a later request.
     */
    private val compositeDisposable = CompositeDisposable()
    private val cLauncher = CoroutineLauncher()

    /**
     * Reacts only to states that are not ready, telling the view the connection is gone; ready
     * states are ignored.
     */
    private val dbStateObserver = Observer<IB2LocalDatabaseState>{state ->
        state.takeIf { !it.isReady }?.also { view.onNoDatabaseConnection() }
    }

    /**
     * Fetches the mapper set anew on every call; getOrThrow throws when the database is
     * unavailable, and the coroutine catch blocks turn that into an error result.
     */
    internal fun addressesMapper(): AddressesMapper =
        with(IB2LocalDatabaseResultExtensions) { externalDatabase.mappers.getOrThrow() }.addressesMapper

    private fun keysMapper(): KeysMapper =
        with(IB2LocalDatabaseResultExtensions) { externalDatabase.mappers.getOrThrow() }.keysMapper

    override fun createNewAddress(address: AddressesModel, key: KeysModel, forceMerge: Boolean) {
        cLauncher.start().launch {
            try{
                val keysMapper = keysMapper()
                val addressesMapper = addressesMapper()

                // An address that already has an id fails here with IllegalArgumentException,
                // which lands in the Throwable handler below.
                require(address.id == null)
                val addressId = getTwinAddressId(address)
                if(addressId == null){
                    // The generated row id becomes the key's idx, so the key is inserted only
                    // after its address row exists.
                    val insertId = addressesMapper.insert(address)
                    key.idx = insertId
                    keysMapper.insert(key)
                    withContext(Dispatchers.Main) {
                        UpdateNewAddress(this@AddressPresenter, addressesMapper, insertId, address)()
                    }
                }else{
                    // With a twin present and no forceMerge nothing is written; the view is asked
                    // to confirm, and a repeat call with forceMerge attaches the key to the twin
                    // instead.
                    if(forceMerge){
                        key.idx = addressId
                        keysMapper.insert(key)
                        withContext(Dispatchers.Main) {
                            UpdateTwinAddress(this@AddressPresenter, addressesMapper, addressId, address)()
                        }
                    }else{
                        withContext(Dispatchers.Main) {
                            RequireMergeConfirmation(this@AddressPresenter, address)()
                        }
                    }
                }
            }catch (ce: CancellationException){}
            catch (t: Throwable){
                l.e("AddressPresenter.updateAddress error", t)
                withContext(Dispatchers.Main) {
                    ShowNewAddressError(this@AddressPresenter)()
                }
            }
        }
    }

    override fun createAddressOnly(address: AddressesModel) {
        cLauncher.start().launch{CreateAddressOnlyWork(this@AddressPresenter, address)()}
    }

    /**
     * Chooses among three cases by the twin lookup: no twin creates a new address row, a twin
     * equal to originalAddress updates the key in place, and any other twin receives a new key
     * row. deleteOnSuccess removes the old key row only in the two insert cases.
     */
    override fun transferKey(originalAddress: AddressesModel, newAddress: AddressesModel, key: KeysModel, deleteOnSuccess: Boolean) {
        cLauncher.start().launch {
            try{
                val keysMapper = keysMapper()
                val addressesMapper = addressesMapper()
                val addressId = getTwinAddressId(newAddress)
                val keyId = key.id
                // Clearing id makes the inserts below create a new key row; the saved keyId is
                // still needed to delete or restore the old one.
                key.id = null
                require(keyId != null)
                if(addressId == null){ //just new by autoincrement
                    // Cleared so the insert gets an autoincrement id instead of any id the model
                    // carried.
                    newAddress.id = null
                    val insertId = addressesMapper.insert(newAddress)
                    key.idx = insertId
                    keysMapper.insert(key)
                    if(deleteOnSuccess) { deleteKey(keyId) }
                    withContext(Dispatchers.Main) {
                        transferKeyUpdated(this@AddressPresenter, addressesMapper, insertId, newAddress)
                    }
                }else{
                    if(addressId == originalAddress.id){
                        // Restoring the id turns the write into an update of the existing row, so
                        // no delete follows even when deleteOnSuccess is set.
                        key.id = keyId
                        keysMapper.update(key)
                        withContext(Dispatchers.Main) {
                            transferKeyOriginUpdated(this@AddressPresenter, addressesMapper, addressId, newAddress)
                        }
                    }else{ //move the key to the existing twin address
                        key.idx = addressId
                        keysMapper.insert(key)
                        // The old row is removed only after the copy is inserted, so a failed
                        // insert throws before the original key is touched.
                        if(deleteOnSuccess) { deleteKey(keyId) }
                        withContext(Dispatchers.Main) {
                            transferKeyTwinUpdated(this@AddressPresenter, addressesMapper, addressId, newAddress)
                        }
                    }
                }
            }catch (ce: CancellationException){}
            catch (t: Throwable){
                l.e("AddressPresenter.updateAddress error", t)

                withContext(Dispatchers.Main) {
                    transferKeyFailure(this@AddressPresenter)
                }
            }
        }
    }

    /**
     * Fetches the keys mapper again rather than reusing the caller's, then deletes by primary key.
     */
    private fun deleteKey(keyId: Long) = keysMapper().deleteByIPK(keyId)

    override fun updateAddress(address: AddressesModel, forceMerge: Boolean) {
        val addressId = address.id
        // A null id is rejected on the calling thread with code 1003 formatted into the warning
        // pattern, and no coroutine starts.
        if (addressId == null) {
            val msg = MessageFormat.format(strWarningMessagePattern, 1003)
            view.showErrorDialog(strWarningTitle, msg)
            return
        }
        cLauncher.start().launch {
            try{
                val keysMapper = keysMapper()
                val addressesMapper = addressesMapper()

                val twinId = getTwinAddressId(address)
                // A twin carrying the address's own id is the row itself, so a plain update
                // applies.
                if(twinId == null || twinId == address.id) {
                    addressesMapper.update(address)
                    // True when no address row carries this street name any more; the flag tells
                    // the result handler whether the street list needs clearing.
                    val clearStreetRepository = shouldClearStreetRepositoryIfNecessary(address.street)
                    withContext(Dispatchers.Main) {
                        updateAddressSaved(clearStreetRepository, this@AddressPresenter, addressesMapper, address)
                    }
                }else{
                    if(forceMerge){
                        // Collects the keys pointing at the edited address, repoints each to
                        // twinId and writes them in one transaction before the address row is
                        // deleted, so no key is left referring to a removed row.
                        val keysInTwin = keysMapper.findWhere("#?idx = ?", address.id)
                        for (i in keysInTwin.indices) {
                            keysInTwin[i].idx = twinId
                        }
                        keysMapper.updateInTransaction(keysInTwin)
                        addressesMapper.deleteByIPK(address.id)
                        val clearStreetRepository = shouldClearStreetRepositoryIfNecessary(address.street)
                        withContext(Dispatchers.Main) {
                            UpdateAddressMergeSuccess(clearStreetRepository, this@AddressPresenter, addressesMapper, twinId, address)()
                        }
                    }else{
                        withContext(Dispatchers.Main) {
                            updateAddressMergeConfirmation(this@AddressPresenter, address)
                        }
                    }
                }
            }catch (ce: CancellationException){}
            catch (t: Throwable){
                l.e("AddressPresenter.updateAddress error", t)
                withContext(Dispatchers.Main) {
                    UpdateAddressErrorDialog(this@AddressPresenter)()
                }
            }
        }
    }

    /**
     * Returns the id of the first stored address equal to the given one, or null when none
     * matches; a null result list trips the !! and throws NullPointerException, which the callers'
     * catch blocks report as an error.
     */
    internal fun getTwinAddressId(address: AddressesModel) = addressesMapper().findEqualAddressesZeroToNULLHack(address)!!.firstOrNull()?.id

    private fun shouldClearStreetRepositoryIfNecessary(streetName: String) = addressesMapper().findWhere("#?street = ?", streetName).isEmpty()

    override fun deleteAddress(address: AddressesModel) {
        val addressId = address.id
        if (addressId == null) {
            // Same guard as updateAddress, with code 1004.
            val msg = MessageFormat.format(strWarningMessagePattern, 1004)
            view.showErrorDialog(strWarningTitle, msg)
            return
        }
        cLauncher.start().launch {
            try {
                val keysMapper = keysMapper()
                val addressesMapper = addressesMapper()
                // Keys go first, then the address, so no key is left pointing at a deleted row.
                keysMapper.deleteWhere("#?idx = ?", address.id)
                addressesMapper.deleteByIPK(address.id)

                val shouldDeleteStreet = addressesMapper().findWhere("#?street = ?", address.street).isEmpty()
                // Code 1 means no address remains on the street and the view returns to the
                // streets list; code 3 means other houses remain. Example: deleting the only house
                // on a street yields 1.
                val code = if(shouldDeleteStreet) 1 else 3
                val message = when(code){
                    1 -> strAddressDeletedStreetsNavigation
                    else -> strAddressDeletedHousesNavigation
                }
                withContext(Dispatchers.Main) {
                    deleteAddressSuccess(this@AddressPresenter, address, message, code)
                }
            } catch (ce: CancellationException) {
            } catch (t: Throwable) {
                // Unlike the other operations, this path does not log the error; it passes it to
                // the handler.
                withContext(Dispatchers.Main) {
                    deleteAddressError(this@AddressPresenter, t)
                }
            }
        }
    }

    override fun requestStreetsDictionary() {
        // getOrNull gives null when the database is unavailable; then nothing is loaded and the
        // view's dictionary is left unchanged.
        val networkResult = with(IB2LocalDatabaseResultExtensions) { externalDatabase.mappers.getOrNull() }
        networkResult?.also {
            val streetsDisposable = streetsRepository.loadStreets(object : DisposableSingleObserver<DatabaseStreetsListRepository.Streets>() {
                override fun onSuccess(t: DatabaseStreetsListRepository.Streets) {
                    // Null names are dropped before the array goes to the view.
                    view.setStreetsDictionary(t.streetsNames.filterNotNull().toTypedArray())
                }

                override fun onError(e: Throwable) {
                    l.e("Failed to get street dictionary", e)
                    // On failure the view still gets a dictionary, just an empty one.
                    view.setStreetsDictionary(emptyArray())
                }
            }, it)
            compositeDisposable.add(streetsDisposable)
        }
    }

    override fun subscribe() {
        // The cast throws ClassCastException unless the view is a LifecycleOwner; LiveData then
        // delivers states only while that owner is active.
        externalDatabase.liveData.observe((view as LifecycleOwner), dbStateObserver)
    }

    override fun unsubscribe() {
        compositeDisposable.clear()
        cLauncher.stop()
        // Removes every observer tied to the view, dbStateObserver included, so a later subscribe
        // can register again.
        externalDatabase.liveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: AddressContract.View): AddressPresenter {
        this.view = view
        // Injection must precede the logger call on the next line, since l stays uninitialized
        // until then.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("AddressPresenter")
        return this
    }
}
