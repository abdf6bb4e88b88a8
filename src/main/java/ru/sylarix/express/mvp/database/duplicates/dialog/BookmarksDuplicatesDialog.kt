/*
 * Specializes the duplicates dialog for bookmarks: the message shows the key text and the
 * duplicate count, and the view button opens the bookmarks list filtered to the duplicates.
 * Dependencies are injected in init, so they are set before show calls any override. The
 * companion's Activity extensions build a duplicate filter from a KeysModel or an IIKeyModel, pick
 * the searchIn value and show the dialog in one call.
 */
package ru.sylarix.express.mvp.database.duplicates.dialog

import android.app.Activity
import android.graphics.drawable.Drawable

import java.text.MessageFormat

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarksListFragment
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class BookmarksDuplicatesDialog(
        addAction: (Activity) -> Unit,
        viewDuplicatesFilter: Filter) : AbstractDuplicatesDialog(addAction, viewDuplicatesFilter) {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var bookmarksFilterLiveData: BookmarksFilterLiveData

    /**
     * Injection must come before setTag, because reading a lateinit field before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
    }

    override fun logger() = l

    override fun getTitle(activity: Activity): String {
        return activity.getString(R.string.duplicates_bm_title)
    }

    /**
     * The localized key name and " :" go before the hex code only when keyType maps to a known
     * key. With hexCode ABC, a known type gives "<name> :ABC", and a null or unknown type gives
     * just "ABC".
     */
    override fun getMessage(activity: Activity, duplicatesCount: Int, filter: Filter): String {
        val keyName = StringBuilder()
        if (filter.keyType != null) {
            val key = Key.keyForDatabaseId(filter.keyType)
            if (key !is Key.UnknownKey) {
                keyName.append(key.localizedName(activity)).append(" :")
            }
        }
        // requireNotNull throws IllegalArgumentException for a null hexCode, even on the branch
        // below whose message does not use it.
        val hexCode = keyName.append(requireNotNull(filter.hexCode))
        // With a hexDump present and searchIn equal to 2, the message gets only the count;
        // otherwise it gets the key text as argument 0 and the count as argument 1.
        return if ((filter.hexDump != null && filter.searchIn == 2)) {
            MessageFormat.format(activity.getString(R.string.duplicates_bm_kd_msg), duplicatesCount)
        } else {
            MessageFormat.format(activity.getString(R.string.duplicates_bm_msg), hexCode.toString(), duplicatesCount)
        }
    }

    override fun showDuplicates(filter: Filter, activity: Activity) {
        // The filter is published before the try, so it stays set even if the cast or the
        // navigation fails, which is only logged; the fragment's own bundle is built from null.
        bookmarksFilterLiveData.setValue(filter)
        try {
            (activity as IkeyExpressActivity).apply {
                val filterBundle = BookmarksListFragment.filterBundle(null)
                val fragment = BookmarksListFragment().apply {
                    arguments = filterBundle
                }
                mainMenu.updateMenuSelection(3L)
                transactMainFragment(fragment)
            }
        } catch (t: Throwable) {
            l.e("Failed to navigate", t)
        }
    }

    override fun getIcon(): Drawable? {
        return  null
    }

    companion object {
        fun Activity.showBookmarkDuplicates(
                keysModel: KeysModel,
                searchIn: Int = 0,
                bookmarkDuplicates: Int,
                addAction: (Activity) -> Unit) {
            // MFSector and MFClassicSector keys always search with 1 whatever the caller passes,
            // and other key types use searchIn, which defaults to 0. For example, an MFSector key
            // with searchIn 2 still builds its filter with 1.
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
            BookmarksDuplicatesDialog(addAction, Filter.duplicateFilter(keysModel, filterSearchIn))
                    .show(this, bookmarkDuplicates)
        }

        /**
         * Overload for an IIKeyModel source, using the same searchIn rule and the matching
         * duplicateFilter overload.
         */
        fun Activity.showBookmarkDuplicates(key: IIKeyModel,
                                            searchIn: Int = 0,
                                            bookmarkDuplicates: Int,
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
            BookmarksDuplicatesDialog(addAction, Filter.duplicateFilter(key, filterSearchIn))
                    .show(this, bookmarkDuplicates)
        }
    }
}
