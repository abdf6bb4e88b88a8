/*
 * Checks the bookmarks store for duplicates of a key before opening the bookmark editor.
 * getNavigator transforms the key, builds the same kind of duplicate filter as the address flow
 * and queries the count against the internal database. A zero count opens BookmarkEditFragment
 * directly; a positive one shows the bookmark duplicates dialog, whose add action also opens it.
 * init must be called first, for the lateinit activity and logger. Unlike the address flow there
 * is no database-ready check, and the return type is a non-null Disposable.
 */
package ru.sylarix.express.navigation.util

import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.bookmarks.edit.BookmarkEditContract
import ru.sylarix.express.mvp.database.bookmarks.edit.BookmarkEditFragment
import ru.sylarix.express.mvp.database.duplicates.dialog.BookmarksDuplicatesDialog
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository
import ru.sylarix.express.mvp.keys.keys.IIKeyModel
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class NewBookmarkNavigator(
    private val filterSetting: FilterSettings,
    private val logger: ILogger,
    private val bookmarksDuplicatesRepository: BookmarksDuplicateKeysRepository,
    private val database: IkeyExpressDatabase,
    private val keyTransformer: IKeyTransformer,
) {

    companion object {
        /**
         * Replaces the main fragment with a BookmarkEditFragment. Its arguments describe a new
         * bookmark built from the key's type, code, dump and comment plus the destination id.
         */
        fun IkeyExpressActivity.navigateNewBookmarkCreation(
            key: KeysModel,
            destination: Long,
            newBookmarkName: String? = null,
        ) {
            // resolved against the activity, before the fragment exists
            val name = newBookmarkName ?: getString(R.string.bm_edit_bookmark_new_name)
            transactMainFragment(
                BookmarkEditFragment().apply {
                    arguments = BookmarkEditContract.newBookmark(
                        name,
                        key.keyType,
                        key.code,
                        key.dump,
                        true,
                        key.comment,
                        destination,
                    ).toBundle()
                }
            )
        }
    }

    private lateinit var activity: IkeyExpressActivity
    /**
     * Stays 1 until init stores the caller's value.
     */
    private var thisDestination: Long = 1L
    private lateinit var tagLogger: ILogger
    /**
     * Read by the async callback; both init and every getNavigator call reassign it.
     */
    private var newBookmarkName: String? = null

    fun init(
        activity: IkeyExpressActivity,
        thisDestination: Long,
        logTag: String?,
        newBookmarkName: String? = null,
    ) {
        this.thisDestination = thisDestination
        this.activity = activity
        tagLogger = logger.newInstance().apply {
            setTag(logTag ?: "NBookmarkNavigator")
        }
        this.newBookmarkName = newBookmarkName
    }

    fun getNavigator(
        keyModelParam: KeysModel,
        newBookmarkName: String? = null,
        doOnSuccess: (() -> Unit)? = null,
    ): Disposable {
        // Overwrites whatever init stored. Omitting the argument therefore clears the name, and
        // the editor falls back to the default string.
        this.newBookmarkName = newBookmarkName
        val key = keyTransformer.transform(keyModelParam)

        // Same rule as the address navigator: sector types force 1, and other types use the
        // setting.
        val searchDuplicateWithDumpFilterValue = when {
            key.keyType == Key.MFSector.sqlId || key.keyType == Key.MFClassicSector.sqlId -> 1
            else -> filterSetting.searchDuplicateWithDumpFilterValue()
        }
        // Digital codes get a null filter, so the count query runs without one.
        val filter = when {
            keyModelParam.keyType == Key.DigitalCode.sqlId -> null
            else -> Filter.duplicateFilter(key as IIKeyModel, searchDuplicateWithDumpFilterValue)
        }
        return bookmarksDuplicatesRepository
            .findDuplicatesCount(
                f = filter,
                database = database,
                observer = object : DisposableSingleObserver<Long>() {
                    override fun onSuccess(t: Long) {
                        when {
                            // The name is read from the field when the callback runs. A
                            // getNavigator call made before this result arrives therefore decides
                            // which name is used.
                            t <= 0 -> activity.navigateNewBookmarkCreation(
                                key = key,
                                destination = thisDestination,
                                newBookmarkName = this@NewBookmarkNavigator.newBookmarkName,
                            )

                            else -> with(BookmarksDuplicatesDialog) {
                                activity.showBookmarkDuplicates(
                                keysModel = key,
                                searchIn = searchDuplicateWithDumpFilterValue,
                                bookmarkDuplicates = t.toInt(),
                                addAction = {
                                    activity.navigateNewBookmarkCreation(
                                        key = key,
                                        destination = thisDestination,
                                        newBookmarkName = this@NewBookmarkNavigator.newBookmarkName,
                                    )
                                },
                            )
                            }
                        }
                        // Called after navigating or after showing the dialog, never on error.
                        doOnSuccess?.invoke()
                    }

                    override fun onError(e: Throwable) {
                        // Only logs; the user sees nothing and doOnSuccess does not run.
                        tagLogger.e("Failed to get duplicates from repo", e)
                    }
                }
            )
    }

}
