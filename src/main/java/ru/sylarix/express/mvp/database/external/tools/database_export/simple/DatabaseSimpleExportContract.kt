/*
 * Pairs a simple export view with a presenter that exposes export; the view can be told of start,
 * completion with the result file and message, errors, and closing.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export.simple

import java.io.File
import ru.sylarix.express.mvp.BaseContract

class DatabaseSimpleExportContract {

    interface View : BaseContract.View {

        fun close()

        fun onStarted()

        fun onComplete(f: File, message: String)

        fun onError(message: String, tr: Throwable?)

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun export()

    }

}
