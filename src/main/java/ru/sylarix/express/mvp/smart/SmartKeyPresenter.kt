package ru.sylarix.express.mvp.smart

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.repository.bookmarks.DefaultBookmarkRepository
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.preferences.observable.SmartKeyLiveDataPreference
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.express.view.model.BookmarksUI
import ru.sylarix.keys.Key

/**
 * The smart key: while it runs, the addresses near the phone are looked up in the database and the
 * bookmarks, and a key of the nearest one may be sent by itself.
 */
class SmartKeyPresenter : SmartKeyContract.Presenter {

    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject
    lateinit var smartLiveDataPreference: SmartKeyLiveDataPreference
    @Inject
    lateinit var smartKeyLiveDataModel: SmartKeyLiveDataModel
    @Inject
    lateinit var featurePermissionControllerRegistry: FeaturePermissionControllerRegistry
    @Inject
    lateinit var internalDatabase: IkeyExpressDatabase
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var sendKeyFacade: SendKeyFacade
    @Inject
    lateinit var smartReq: SmartKeyRequirementsViewModel
    @Inject
    lateinit var lastSentKeyLiveData: LastSentKeyLiveData
    @Inject
    lateinit var bookmarksUiState: BookmarksUI

    private lateinit var view: SmartKeyContract.View

    private lateinit var permissionsHelper: PermissionsHelper

    private var defaultBookmarkRepository: DefaultBookmarkRepository? = null

    private val strCoordinatesUpdated by lazy { context.getString(R.string.npl_coordinates_updated) }
    private val strCoordinatesNotUpdated by lazy { context.getString(R.string.npl_coordinates_updated_error) }

    private val stateObserver = Observer<SmartKeyLiveDataModel.ServiceState?> { state ->
        state?.let { view.setSmartStatus(it) }
    }
    private val coordinatesObserver = Observer<Coordinates?> { coordinates ->
        coordinates?.let { view.updateCoordinates(it) }
    }
    private val nearbyObserver = Observer<List<AddressKeysView>?> { showNearby(it.orEmpty()) }
    private val lastSentObserver = Observer<LastSentKeyLiveData.Model?> {
        showNearby(smartKeyLiveDataModel.nearbyAddresses.value.orEmpty())
    }
    private val autoSendObserver = Observer<Boolean?> { view.setAutoSendOn(it) }
    private val autoSendAreaObserver = Observer<Int?> { it?.let { d -> view.setAutoSendDistance(d) } }
    private val searchAreaObserver = Observer<Int?> { it?.let { d -> view.setLookupDistance(d) } }
    private val requirementsObserver = Observer<SmartKeyRequirementsViewModel.Requirements> {
        view.onSmartRequirementsChanged(it)
    }

    private fun showNearby(addresses: List<AddressKeysView>) {
        val lastSent = lastSentKeyLiveData.value
        view.updateNearByItems(addresses.map { SmartSimpleAddressItem(it).withHighlight(isAddressLoaded(it.address, lastSent)) })
    }

    override fun setAutoSend(isOn: Boolean) {
        smartLiveDataPreference.autoSend = isOn
    }

    override fun setAutoSendArea(distMeters: Int) {
        smartLiveDataPreference.autoSendAreaLiveData().value = distMeters
    }

    override fun setSearchArea(distMeters: Int) {
        smartLiveDataPreference.searchAreaLiveData().value = distMeters
    }

    /**
     * The address is the one the last sent key came from: same kind, source and id.
     */
    override fun isAddressLoaded(it: AddressView, sentKey: LastSentKeyLiveData.Model?): Boolean {
        val sent = sentKey?.address ?: return false
        return sent.javaClass == it.javaClass && sent.source == it.source && sent.id == it.id
    }

    override fun setSmartStarted(start: Boolean) {
        smartKeyLiveDataModel.isStarted.value = start
    }

    override fun setDefaultBookmark(id: Long) = markDefault(id)

    override fun deactivateDefaultBookmark() = markDefault(null)

    /**
     * Makes the bookmark with the id the default one; null leaves no default bookmark.
     */
    private fun markDefault(id: Long?) {
        try {
            val mapper = internalDatabase.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper
            mapper.findAll().orEmpty().forEach {
                val isDefault = id != null && it.id == id
                if (it.isDefaultKey != isDefault) {
                    it.isDefaultKey = isDefault
                    mapper.update(it)
                }
            }
            bookmarksUiState.wipeDefaultBookmarkCache()
            loadDefaultBookmark()
        } catch (t: Throwable) {
            l.e("Failed to change the default bookmark", t)
        }
    }

    override fun loadDefaultBookmark() {
        defaultBookmarkRepository?.disposeBookmark()
        defaultBookmarkRepository = DefaultBookmarkRepository(
            l,
            { (_, bookmark) -> view.updateDefaultKeyView(bookmark as BookmarkKeyModel?); true },
            { error -> l.e("Failed to load the default bookmark", error); true }
        ).also { it.loadDefaultBookmark() }
    }

    override fun requestLackingPermission(activity: Activity) = permissionsHelper.requestLackingPermission(activity)

    override fun smartIsRunning(): Boolean = smartKeyLiveDataModel.isStarted.value == true

    override fun smartRequirementsAreMet(): Boolean =
        smartReq.requirementsLiveData.value?.hasUnmetRequirements() == false

    override fun getCurrentLocation(): Coordinates? = smartKeyLiveDataModel.currentLocation.value

    /**
     * Moves the address (a database address or a place of a bookmark) to the coordinates given.
     */
    override fun updateCoordinates(item: SmartSimpleAddressItem, latitude: Double, longitude: Double) {
        try {
            when (val address = item.addressView.address) {
                is AddressView.LocalDatabase -> {
                    val mapper = requireNotNull(externalDatabase.mappers.getOrNull()).addressesMapper
                    val model = requireNotNull(mapper.findByIPK(address.id))
                    model.latitude = latitude
                    model.longitude = longitude
                    mapper.update(model)
                }
                is AddressView.Bookmarks -> {
                    val placeId = requireNotNull(address.placeId)
                    (internalDatabase.getMapper(GeoPointModel::class.java) as GeoPointMapper)
                        .updateCoordinates(placeId, latitude, longitude)
                }
                else -> throw IllegalArgumentException("Coordinates of ${address.source} can't be changed")
            }
            view.shortMessage(strCoordinatesUpdated)
        } catch (t: Throwable) {
            l.e("Failed to update coordinates", t)
            view.shortMessage(strCoordinatesNotUpdated)
        }
    }

    override fun openOnlineAddress(userActivity: IkeyExpressActivity, item: SmartSimpleAddressItem) {
        userActivity.setMainMenuFragment(MENU_ONLINE_DATABASE)
    }

    /**
     * Sends the key (the first of the address when none is given) to the device; sector keys
     * emulate the sector kept in the first dump byte, whole cards use 0xFF.
     */
    override fun emulate(userActivity: IkeyExpressActivity, item: SmartSimpleAddressItem, keysModel: KeysModel?) {
        val key = keysModel ?: item.addressView.relatedKeys.firstOrNull() ?: return
        val sector: Int = when (key.keyType) {
            Key.Mifare1k.sqlId, Key.MifareClassic.sqlId -> 0xFF
            Key.MFSector.sqlId, Key.MFClassicSector.sqlId -> key.dump?.getOrNull(0)?.toInt()?.and(0xFF) ?: 0
            else -> 0
        }
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                userActivity, key, null, true, sector, true, addressView = item.addressView.address
            )
        )
    }

    override fun subscribe() {
        val owner = view as LifecycleOwner
        smartKeyLiveDataModel.smartKeyState.observe(owner, stateObserver)
        smartKeyLiveDataModel.currentLocation.observe(owner, coordinatesObserver)
        smartKeyLiveDataModel.nearbyAddresses.observe(owner, nearbyObserver)
        lastSentKeyLiveData.observe(owner, lastSentObserver)
        smartLiveDataPreference.sendKeysAutomaticallyLiveData().observe(owner, autoSendObserver)
        smartLiveDataPreference.autoSendAreaLiveData().observe(owner, autoSendAreaObserver)
        smartLiveDataPreference.searchAreaLiveData().observe(owner, searchAreaObserver)
        smartReq.requirementsLiveData.observe(owner, requirementsObserver)
        permissionsHelper.subscribe(owner) { view.updatePermissionState(it) }
        loadDefaultBookmark()
    }

    override fun unsubscribe() {
        val owner = view as LifecycleOwner
        smartKeyLiveDataModel.smartKeyState.removeObservers(owner)
        smartKeyLiveDataModel.currentLocation.removeObservers(owner)
        smartKeyLiveDataModel.nearbyAddresses.removeObservers(owner)
        lastSentKeyLiveData.removeObservers(owner)
        smartLiveDataPreference.sendKeysAutomaticallyLiveData().removeObservers(owner)
        smartLiveDataPreference.autoSendAreaLiveData().removeObservers(owner)
        smartLiveDataPreference.searchAreaLiveData().removeObservers(owner)
        smartReq.requirementsLiveData.removeObservers(owner)
        permissionsHelper.unsubscribe(owner)
        defaultBookmarkRepository?.disposeBookmark()
    }

    override fun attach(view: SmartKeyContract.View): SmartKeyPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("SmartKeyP")
        this.view = view
        permissionsHelper = PermissionsHelper(featurePermissionControllerRegistry)
        return this
    }

    private companion object {
        /**
         * The main menu item of the online database.
         */
        const val MENU_ONLINE_DATABASE = 19L
    }
}
