/*
 * Checks whether a key already exists in the external database before opening the new-address
 * screen. getNavigator requires the database to be ready, transforms the key, builds a duplicate
 * filter and asks the repository for a count. The observer then either opens AddressFragment
 * directly or shows the duplicates dialog, whose add action opens the same screen. init must run
 * first, because getNavigator and its callbacks read the lateinit activity, destination and logger
 * that it sets. The companion also holds fixed main destinations and their getters.
 */
package ru.sylarix.express.navigation.util

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.duplicates.dialog.DatabaseDuplicatesDialog
import ru.sylarix.express.mvp.database.external.address.AddressContract
import ru.sylarix.express.mvp.database.external.address.AddressFragment
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class NewAddressNavigator(
    private val filterSetting: FilterSettings,
    private val logger: ILogger,
    private val databaseDuplicateKeysRepository: DatabaseDuplicateKeysRepository,
    private val keyTransformer: IKeyTransformer,
    private val externalDatabase: IB2LocalDatabaseManager,
) {

    companion object {
        internal val deviceScreen = Destination.MainDestination(1L)
        private val databaseScreen = Destination.MainDestination(2L)
        private val nfcScreen = Destination.MainDestination(18L)
        private val bookmarkListScreen = Destination.MainDestination(3L)

        fun getNfcScreen() = nfcScreen
        fun getBookmarkListScreen() = bookmarkListScreen

        /**
         * Opens AddressFragment as a secondary destination with NewAddress params for the key, and
         * passes the calling destination's bundle as caller.
         */
        fun IkeyExpressActivity.navigateNewKeyCreation(
            key: KeysModel,
            destination: Destination,
        ) {
            Destination.SecondaryDestination(
                fragmentClass = AddressFragment::class.java.canonicalName!!,
                params = AddressContract.Params.NewAddress(
                    key = key,
                ).toBundle(),
                caller = destination.toBundle(),
            ).navigateDestination(this)
        }

        fun getDeviceScreen() = deviceScreen
        fun getDatabaseScreen() = databaseScreen
    }

    private lateinit var activity: IkeyExpressActivity
    private lateinit var thisDestination: Destination
    private lateinit var tagLogger: ILogger

    /**
     * Stores the screen context that later getNavigator calls use; a null log tag falls back to
     * the class default.
     */
    fun init(
        activity: IkeyExpressActivity,
        thisDestination: Destination,
        logTag: String?,
    ) {
        this.thisDestination = thisDestination
        this.activity = activity
        tagLogger = logger.newInstance().apply {
            setTag(logTag ?: "NAddressNavigator")
        }
    }

    fun getNavigator(
        keyModelParam: KeysModel,
        doOnSuccess: (() -> Unit)? = null,
    ): Disposable? {

        // If the database is not ready, nothing is queried: a short message is shown and null is
        // returned, so callers must handle a null Disposable.
        val dbAvailable = externalDatabase.state.value.isReady()
        if (!dbAvailable) {
            activity.shortMessage(R.string.devaf_db_disconneted)
            return null
        }

        val key = keyTransformer.transform(keyModelParam)
        // Sector keys always search with value 1, whatever the setting. The check reads the
        // transformed key, so a sector that was converted to Mifare1k uses the setting instead.
        val searchDuplicateWithDumpFilterValue = when {
            key.keyType == Key.MFSector.sqlId || key.keyType == Key.MFClassicSector.sqlId -> 1
            else -> filterSetting.searchDuplicateWithDumpFilterValue()
        }
        // Digital-code keys get a null filter. The type comes from the original parameter, which
        // matches here because the transformer only rewrites sector types.
        val filter = when {
            keyModelParam.keyType == Key.DigitalCode.sqlId -> null
            else -> Filter.duplicateFilter(key as IIKeyModel, searchDuplicateWithDumpFilterValue)
        }
        return databaseDuplicateKeysRepository
            .findDuplicatesCount(
                f = filter,
                database = externalDatabase.mappers.getOrNull(),
                observer = object : DisposableSingleObserver<Long>() {
                    override fun onSuccess(t: Long) {
                        when {
                            // A count of zero or less goes straight to creation. Any positive
                            // count shows the dialog with that count, and its add action runs the
                            // same navigation.
                            t <= 0 -> activity.navigateNewKeyCreation(key, thisDestination)
                            else -> with(DatabaseDuplicatesDialog) {
                                activity.showDatabaseDuplicates(
                                keysModel = key,
                                searchIn = searchDuplicateWithDumpFilterValue,
                                databaseDuplicates = t.toInt(),
                                addAction = {
                                    activity.navigateNewKeyCreation(key, thisDestination)
                                },
                            )
                            }
                        }
                        // Runs after either branch once the count arrives, but not when the lookup
                        // fails.
                        doOnSuccess?.invoke()
                    }

                    override fun onError(e: Throwable) {
                        // Errors are only logged; no message is shown and doOnSuccess is skipped.
                        tagLogger.e("Failed to get duplicates from repo (db)", e)
                    }
                }
            )
    }
}
