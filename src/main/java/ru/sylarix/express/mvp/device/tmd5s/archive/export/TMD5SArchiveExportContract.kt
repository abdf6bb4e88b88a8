/*
 * Declares the two sides of an archive export dialog: the View receives parameters, progress
 * counts, the result file, errors and empty-input notices, while the Presenter runs the export and
 * is released through onDestroy.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive.export

import java.io.File
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy.ExportParameters

class TMD5SArchiveExportContract {

    interface View : BaseContract.View{
        fun setParameters(strategy: Int, archiveRecordsCache: MutableMap<Long, ArchiveKeyImpl>, selection: Set<Long>)
        fun updateCounter(current: Long, overall: Long)
        fun onComplete(f: File)
        fun onError(tr: Throwable)
        fun getParameters():ExportParameters
        fun getStrategy():Int

        fun onEmptySelection()

        fun onEmptyRecordsCache()
    }

    interface Presenter : BaseContract.Presenter<View>{
        fun export()
        fun onDestroy()
    }
}
