/*
 * Defines how the export dialog and its presenter talk: the presenter runs the backup, and the
 * view receives progress counts, the finished file or an error.
 */
package ru.sylarix.express.mvp.database.mfck.backup.export

import ru.sylarix.express.mvp.BaseContract
import java.io.File

class MifareCKExportContract {
  companion object {
    const val SAVE_FILE_REQUEST_CODE = 44820
  }

  interface Presenter : BaseContract.Presenter<View> {
    fun backup()
  }

  interface View : BaseContract.View {

    fun updateCounter(current: Long, overall: Long)
    fun onComplete(f: File)
    fun onError(tr: Throwable)
  }
}
