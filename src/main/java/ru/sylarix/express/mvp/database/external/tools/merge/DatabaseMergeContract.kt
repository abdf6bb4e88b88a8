/*
 * Declares the view and presenter interfaces for merging an external database file. The presenter
 * starts, aborts or clears a merge of the selected file. The view shows working state, progress,
 * log entries, start-button state and an optional warning.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import android.content.Intent

import java.util.LinkedList

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.database.repository.database.merge.MergeAddressUtil
import ru.sylarix.express.mvp.database.repository.database.merge.MergeResult

class DatabaseMergeContract {

    interface View : BaseContract.View {
        fun setWorking(isWorking: Boolean)
        fun onMergeFileSelected(intent: Intent?)
        fun updateProgress(progressUpdate: MergeResult.ProgressUpdate)
        fun updateLog(items: LinkedList<DatabaseMergeLogItem>)
        fun startButtonEnabled(enabled: Boolean)
        fun setWarning(warningText: String?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * The given action decides how address conflicts are handled during the merge.
         */
        fun startMerge(conflictResolutionOption: MergeAddressUtil.OnAddressConflictAction)
        fun dropMergeDatabaseSelection()
        fun abortMerge()
        fun hasMergeFileSelection(): Boolean
    }
}
