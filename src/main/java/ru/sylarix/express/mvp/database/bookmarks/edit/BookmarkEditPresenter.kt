package ru.sylarix.express.mvp.database.bookmarks.edit

import android.content.Context
import java.text.MessageFormat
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
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.BookmarksUI
import ru.sylarix.keys.Key

/**
 * Stores the bookmark being edited, with its first place when it is new and coordinates came with
 * it.
 */
class BookmarkEditPresenter : BookmarkEditContract.Presenter {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var database: IkeyExpressDatabase
    @Inject
    lateinit var uiState: BookmarksUI
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject
    lateinit var loginPreference: SMKLoginPreference
    @Inject
    lateinit var serverClient: IKeyServerClient

    private lateinit var view: BookmarkEditContract.View

    private lateinit var imfCheckerRepository: IMFCheckWritePossibilityRepository

    private val strDatabaseError by lazy { context.getString(R.string.bm_database_error) }
    private val strSaved by lazy { context.getString(R.string.set_info_new_saved) }
    private val strTransformationFailed by lazy { context.getString(R.string.mkc_transformation_failed) }

    private fun bookmarkMapper() = database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper

    private fun placeMapper() = database.getMapper(GeoPointModel::class.java) as GeoPointMapper

    override fun saveBookmark(bookmark: BookmarkKeyModel, initialCoordinates: BookmarkEditContract.BookmarkInitialCoordinates) {
        try {
            val now = System.currentTimeMillis()
            bookmark.modificationDate = now
            val id = bookmark.id
            if (id == null) {
                bookmark.creationDate = now
                val newId = bookmarkMapper().insert(bookmark)
                bookmark.id = newId
                if (view.shouldAddDefaultPlace() && initialCoordinates.coordinatesAreSet()) {
                    placeMapper().insert(GeoPointModel().apply {
                        bookmarksId = newId
                        latitude = initialCoordinates.latitude
                        longitude = initialCoordinates.longitude
                        name = initialCoordinates.name
                        comment = initialCoordinates.comment
                    })
                }
                view.updateBookmarkId(newId)
            } else {
                bookmarkMapper().update(bookmark)
            }
            uiState.wipeDefaultBookmarkCache()
            view.shortMessage(strSaved)
        } catch (t: Throwable) {
            l.e("Failed to save bookmark", t)
            view.shortMessage(strDatabaseError + "4")
        }
    }

    override fun deleteBookmark(id: Long) {
        try {
            val places = placeMapper()
            places.getAllByBookmark(id).forEach { place -> place.id?.let { places.deleteByIPK(it) } }
            bookmarkMapper().deleteByIPK(id)
            uiState.wipeDefaultBookmarkCache()
            view.navigateBack()
        } catch (t: Throwable) {
            l.e("Failed to delete bookmark $id", t)
            view.shortMessage(strDatabaseError + "5")
        }
    }

    override fun isDeviceOrUserReadyForSMK(): Boolean =
        deviceViewModel.getAsBleSMKey()?.isConnected() == true || loginPreference.value != null

    override fun convertMFSectorToMifare1k() = transformKey(Key.Mifare1k)

    /**
     * A master tag is a whole Mifare Classic card; the user tag is made on the secure module.
     */
    override fun createUserTagWithMasterTagAvailable(): Boolean =
        isDeviceOrUserReadyForSMK() && view.keyModel.keyType in listOf(Key.MifareClassic.sqlId, Key.Mifare1k.sqlId)

    override fun convertUl16ToUl41() = transformKey(Key.Ultralight41)

    /**
     * Replaces the edited key with the same key of the target type.
     */
    private fun transformKey(target: Key) {
        val key = view.keyModel
        val result = try {
            Key.keyForDatabaseId(requireNotNull(key.keyType)).keyTransformer.transform(target, requireNotNull(key.code), key.dump)
        } catch (t: Throwable) {
            l.e("Failed to transform key", t)
            null
        }
        if (result == null) {
            view.shortMessage(MessageFormat.format(strTransformationFailed, target.sqlId))
            return
        }
        view.keyModel = KeysModel().apply {
            keyType = target.sqlId
            code = result.first
            dump = result.second
            comment = key.comment
        }
        view.reloadView()
    }

    override fun checkIMFWritePossibility(key: KeysModel, onRequestSuccess: (Boolean) -> Unit, onFail: (String) -> Unit) {
        imfCheckerRepository.checkImfWritePossibility(key, onRequestSuccess, onFail)
    }

    override fun subscribe() {}

    override fun unsubscribe() {
        imfCheckerRepository.dismiss()
    }

    override fun attach(view: BookmarkEditContract.View): BookmarkEditPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("BookmarkEditP")
        imfCheckerRepository = IMFCheckWritePossibilityRepository(serverClient, context, l, deviceViewModel, loginPreference)
        return this
    }
}
