package ru.sylarix.express.mvp.database.mfck.backup.restore

import android.content.Intent

import ru.sylarix.express.mvp.BaseContract

class MifareCKImportContract {

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * Do restoring
         */
        fun restore()
    }

    interface View: BaseContract.View {
        /**
         * On UI counter update
         */
        fun updateCounter(addedKeys: Long, keysCount: Long, linesCount: Long)

        /**
         * Called when the restore finishes.
         */
        fun onComplete()

        /**
         * tr may be null, in which case errMsg alone describes the failure.
         */
        fun onError(errMsg: String, tr: Throwable?)

        fun getUriIntent(): Intent?

        fun setUriIntent(intent: Intent?)

    }
}
