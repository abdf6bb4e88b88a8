package ru.sylarix.express.mvp.database.bookmarks.list

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.imf.IMFCheckWritePossibilityRepository
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksListRepository
import ru.sylarix.express.mvp.states.LastSentKeyLiveData
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.BookmarksUI
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class BookmarksListPresenter : BookmarksListContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var uiState: BookmarksUI
    @Inject
    lateinit var database: IkeyExpressDatabase
    @Inject
    lateinit var sendKeyFacade: SendKeyFacade
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject
    lateinit var loginPreference: SMKLoginPreference
    @Inject
    lateinit var lastSentKey: LastSentKeyLiveData
    @Inject
    lateinit var bookmarksFilterLiveData: BookmarksFilterLiveData
    @Inject
    lateinit var serverClient: IKeyServerClient

    private lateinit var view: BookmarksListContract.View

    private lateinit var repository: BookmarksListRepository

    private lateinit var imfCheckerRepository: IMFCheckWritePossibilityRepository

    private val strDatabaseError by lazy { context.getString(R.string.bm_database_error) }

    private val filterObserver = Observer<Filter?> { filter ->
        view.showFilterActive(filter?.isSet() == true)
        loadBookmarks()
    }

    private val lastSentKeyObserver = Observer<LastSentKeyLiveData.Model?> { view.applyHighlight(it) }

    private fun bookmarkMapper() = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper

    override fun loadBookmarks() {
        repository.disposeBookmarks()
        repository.loadBookmarks(bookmarksFilterLiveData.value ?: Filter.defaultFilter())
    }

    /**
     * The places of the bookmark go with it.
     */
    override fun deleteBookmark(id: Long) {
        try {
            val places = database.getMapper(GeoPointModel::class.java) as GeoPointMapper
            places.getAllByBookmark(id).forEach { place -> place.id?.let { places.deleteByIPK(it) } }
            bookmarkMapper().deleteByIPK(id)
            uiState.wipeDefaultBookmarkCache()
            loadBookmarks()
        } catch (t: Throwable) {
            l.e("Failed to delete bookmark $id", t)
            view.shortMessage(strDatabaseError + "1")
        }
    }

    override fun setDefault(bookmark: BookmarkKeyModel, default: Boolean) {
        try {
            val mapper = bookmarkMapper()
            mapper.findAll().orEmpty().forEach {
                val isDefault = default && it.id == bookmark.id
                if (it.isDefaultKey != isDefault) {
                    it.isDefaultKey = isDefault
                    mapper.update(it)
                }
            }
            uiState.wipeDefaultBookmarkCache()
            loadBookmarks()
        } catch (t: Throwable) {
            l.e("Failed to set default bookmark", t)
            view.shortMessage(strDatabaseError + "2")
        }
    }

    override fun updatePriority(bookmarks: List<BookmarkKeyModel>) {
        try {
            val mapper = bookmarkMapper()
            bookmarks.forEachIndexed { index, bookmark ->
                if (bookmark.priority != index) {
                    bookmark.priority = index
                    mapper.update(bookmark)
                }
            }
        } catch (t: Throwable) {
            l.e("Failed to update bookmarks priority", t)
            view.shortMessage(strDatabaseError + "3")
        }
    }

    override fun sendKey(key: KeysModel) {
        val activity = view.ikeyActivity ?: return
        sendKeyFacade.send(SendKeyFacade.SendKeyCommand(activity, key, null, false, 0, true))
    }

    /**
     * Sector keys emulate the sector kept in the first dump byte, whole cards use 0xFF (as a
     * signed byte, the negative index that selects whole-card emulation).
     */
    override fun emulateKey(key: KeysModel) {
        val activity = view.ikeyActivity ?: return
        val sector: Int = when (key.keyType) {
            Key.Mifare1k.sqlId, Key.MifareClassic.sqlId -> 0xFF.toByte().toInt()
            Key.MFSector.sqlId, Key.MFClassicSector.sqlId -> key.dump?.getOrNull(0)?.toInt() ?: 0
            else -> 0
        }
        sendKeyFacade.send(SendKeyFacade.SendKeyCommand(activity, key, null, true, sector, true))
    }

    override fun isSmkeyConnectedAndReady(): Boolean = deviceViewModel.getAsBleSMKey()?.isConnected() ?: false

    override fun checkIMFWritePossibility(key: KeysModel, onRequestSuccess: (Boolean) -> Unit, onFail: (String) -> Unit) {
        imfCheckerRepository.checkImfWritePossibility(key, onRequestSuccess, onFail)
    }

    override fun subscribe() {
        val owner = view as LifecycleOwner
        bookmarksFilterLiveData.observe(owner, filterObserver)
        lastSentKey.observe(owner, lastSentKeyObserver)
    }

    override fun unsubscribe() {
        val owner = view as LifecycleOwner
        bookmarksFilterLiveData.removeObservers(owner)
        lastSentKey.removeObservers(owner)
        repository.disposeBookmarks()
        imfCheckerRepository.dismiss()
    }

    override fun onDestroy() {
        repository.disposeBookmarks()
    }

    override fun attach(view: BookmarksListContract.View): BookmarksListPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("BookmarksListP")
        repository = BookmarksListRepository(
            { bookmarks -> view.showBookmarks(bookmarks); true },
            { error ->
                l.e("Failed to load bookmarks", error)
                view.showLoadError(strDatabaseError + "0")
                true
            }
        )
        imfCheckerRepository = IMFCheckWritePossibilityRepository(serverClient, context, l, deviceViewModel, loginPreference)
        return this
    }
}
