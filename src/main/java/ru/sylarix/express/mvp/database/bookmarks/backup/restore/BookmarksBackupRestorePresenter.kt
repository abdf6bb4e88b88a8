/*
 * Runs a bookmarks backup import for the restore dialog and forwards its outcome to the view.
 * attach injects dependencies and builds the import repository from the view's uriIntent;
 * subscribe then starts the import with the view's overwrite choice, and unsubscribe cancels it.
 * If the repository cannot be built, the error goes to the view and subscribe only logs.
 */
package ru.sylarix.express.mvp.database.bookmarks.backup.restore

import android.content.Context

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.GeoPointMapper
import ru.sylarix.express.ikeysql.internal.GeoPointModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.database.repository.bookmarks.backup.EnhancedBackupImportRepository
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.model.BookmarksUI

/**
 * Restore
 */
class BookmarksBackupRestorePresenter : BookmarksBackupRestoreContract.Presenter {
    /**
     * View
     */
    lateinit var view: BookmarksBackupRestoreContract.View

    /**
     * Repo
     */
    private lateinit var repo: EnhancedBackupImportRepository

    @Inject
    lateinit var database: IkeyExpressDatabase
    @Inject
    lateinit var bookmarksUI: BookmarksUI
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var l: ILogger

    /**
     * Cached string error
     */
    private val strImportError: String by lazy {
        // Read only after attach has injected context.
        context.getString(R.string.bbcf_import_error)
    }

    /**
     * Restore action
     */
    override fun restore(rewrite: Boolean) {
        // The three callbacks, in argument order, report completion, an error and progress counts
        // to the view; each returns true.
        repo.importBackup(
            {
                view.onComplete()
                true
            },
            { tr ->
                view.onError(strImportError, tr)
                true
            },
            { current, all ->
                view.updateCounter(current, all)
                true
            }, rewrite
        )
    }

    /**
     * Init and start subscription
     */
    override fun subscribe() {
        if (::repo.isInitialized) {
            // Prevents launching a second import while the repository says one is already started.
            if (!repo.isStarted) {
                restore(view.overrideOnImport)
            } else {
                l.i("Already started backup!")
            }
        } else {
            l.e("Repo not initialized, exiting!")
        }
    }

    /**
     * Close subs
     */
    override fun unsubscribe() {
        // Nothing to cancel when attach failed to build the repository.
        if (::repo.isInitialized) {
            repo.cancel()
        }
    }

    /**
     * Attach fragment
     */
    override fun attach(view: BookmarksBackupRestoreContract.View): BookmarksBackupRestorePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.canonicalName!!)
        try {
            // requireNotNull throws IllegalArgumentException when uriIntent is null, which the
            // catch below turns into a view error.
            repo = EnhancedBackupImportRepository(
                database.getMapper(GeoPointModel::class.java) as GeoPointMapper,
                database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper,
                requireNotNull(view.uriIntent),
                context,
                l.newInstance()
            )
        } catch (t: Throwable) {
            l.e("Failed to get repo:", t)
            // repo stays uninitialized here, so later subscribe and unsubscribe calls skip their
            // work.
            view.onError(strImportError, t)
        }
        return this
    }
}
