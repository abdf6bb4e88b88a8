package ru.sylarix.express.mvp.database.bookmarks.backup.create

import java.io.File
import ru.sylarix.express.mvp.BaseContract

class BookmarksBackupCreateContract {
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Create backup of bookmarks.
         */
        fun backup()
    }

    interface View : BaseContract.View {
        /**
         * Show progress while the backup is running
         */
        fun updateCounter(current: Long, overall: Long)

        /**
         * Backup of bookmarks is complete
         */
        fun onComplete(f : File)

        /**
         * Method to notify user that error occurred
         */
        fun onError(tr: Throwable?)

        /**
         * Called when there are no bookmarks to back up
         */
        fun onEmptyBookmarks()
    }

    companion object {
        /**
         * Identifies the save-file request when its result returns, so it must not clash with
         * other request codes handled by the same host.
         */
        const val SAVE_FILE_REQUEST_CODE = 4819
    }
}
