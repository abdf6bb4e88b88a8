/*
 * Defines the view and presenter roles for restoring bookmarks from a backup: the presenter drives
 * the import and reports progress, completion or failure to the view.
 */
package ru.sylarix.express.mvp.database.bookmarks.backup.restore

import android.content.Intent

import ru.sylarix.express.mvp.BaseContract

class BookmarksBackupRestoreContract {
    interface View : BaseContract.View {
        fun updateCounter(current: Long, overall: Long)
        fun onComplete()
        fun onError(errMsg: String, tr: Throwable?)
        var uriIntent: Intent?
        var overrideOnImport: Boolean
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun restore(rewrite: Boolean)
    }
}
