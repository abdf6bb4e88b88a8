/*
 * Specializes the duplicates dialog for the main database: the message pairs the key text with the
 * duplicate count, and the view button resets the database browsing state before switching the
 * main menu to the database screen. Its layout mirrors the bookmarks variant and differs in its
 * strings and navigation steps. The companion's Activity extensions turn a KeysModel or an
 * IIKeyModel into a duplicate filter and show the dialog.
 */
package ru.sylarix.express.mvp.database.duplicates.dialog

import android.app.Activity
import android.graphics.drawable.Drawable

import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.preferences.DatabaseSearchSetting
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class DatabaseDuplicatesDialog(addAction: (Activity) -> Unit,
                               viewDuplicatesFilter: Filter) : AbstractDuplicatesDialog(addAction, viewDuplicatesFilter) {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var databaseUI: ExternalDatabaseUI

    @Inject
    lateinit var searchQuerySetting: DatabaseSearchSetting

    @Inject
    lateinit var databaseFilterLiveData: DatabaseFilterLiveData

    /**
     * Injection fills the lateinit fields, so it must run before setTag reads one, or an
     * UninitializedPropertyAccessException is thrown.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
    }

    override fun logger() = l

    override fun getTitle(activity: Activity): String {
        return activity.getString(R.string.duplicates_db_title)
    }

    /**
     * As with bookmarks, a known key type with hexCode ABC gives "<name> :ABC". requireNotNull
     * rejects a null hexCode even when hexDump is set and searchIn is 2, the case where only the
     * count is formatted.
     */
    override fun getMessage(activity: Activity, duplicatesCount: Int, filter: Filter): String {
        val keyName = StringBuilder()
        if (filter.keyType != null) {
            val key = Key.keyForDatabaseId(filter.keyType)
            if (key !is Key.UnknownKey) {
                keyName.append(key.localizedName(activity)).append(" :")
            }
        }
        val hexCode = keyName.append(requireNotNull(filter.hexCode))
        return if ((filter.hexDump != null && filter.searchIn == 2)) {
            MessageFormat.format(activity.getString(R.string.duplicates_db_kd_msg), duplicatesCount)
        } else {
            MessageFormat.format(activity.getString(R.string.duplicates_db_msg), hexCode.toString(), duplicatesCount)
        }
    }

    override fun showDuplicates(filter: Filter, activity: Activity) {
        // Set outside the try, so the filter stays published even when the reset steps or the
        // IkeyExpressActivity cast throw; such failures are only logged.
        databaseFilterLiveData.setValue(filter)
        try {
            // Before switching screens, the house state is wiped, the search query is cleared and
            // the streets list goes back to its top.
            databaseUI.wipeHousesState()
            searchQuerySetting.searchQuery = null
            // If there is no current value or no streetsState, the safe calls yield null and
            // setUIState receives null.
            databaseUI.setUIState(
                    databaseUI.value?.streetsState?.copy(
                            listPosition = null
                    )
            )
            (activity as IkeyExpressActivity).setMainMenuFragment(2L)
        } catch (t: Throwable) {
            l.e("Failed to navigate", t)
        }
    }

    override fun getIcon(): Drawable? {
        return null
    }

    companion object {
        fun Activity.showDatabaseDuplicates(keysModel: KeysModel,
                                            searchIn: Int = 0,
                                            databaseDuplicates: Int,
                                            addAction: (Activity) -> Unit) {
            // Sector key types force searchIn to 1, and others keep the caller's value (0 by
            // default); an MFClassicSector key with searchIn 2 still builds its filter with 1.
            val filterSearchIn =
                    if ((keysModel.keyType == Key.MFSector.sqlId)) {
                        1
                    } else {
                        if ((keysModel.keyType == Key.MFClassicSector.sqlId)) {
                            1
                        } else {
                            searchIn
                        }
                    }

            DatabaseDuplicatesDialog(addAction, Filter.duplicateFilter(keysModel, filterSearchIn))
                    .show(this, databaseDuplicates)
        }

        /**
         * Overload for an IIKeyModel source that applies the same searchIn rule before building
         * the filter.
         */
        fun Activity.showDatabaseDuplicates(key: IIKeyModel,
                                            searchIn: Int = 0,
                                            databaseDuplicates: Int,
                                            addAction: (Activity) -> Unit) {
            val filterSearchIn =
                    if ((key.keyType == Key.MFSector.sqlId)) {
                        1
                    } else {
                        if ((key.keyType == Key.MFClassicSector.sqlId)) {
                            1
                        } else {
                            searchIn
                        }
                    }
            DatabaseDuplicatesDialog(addAction, Filter.duplicateFilter(key, filterSearchIn))
                    .show(this, databaseDuplicates)
        }
    }
}
