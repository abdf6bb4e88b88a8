/*
 * MVP pair for the correction screen: the view asks the presenter to start or stop a run, and the
 * presenter sends back a warning, the start button state and the log.
 */
package ru.sylarix.express.mvp.database.external.tools.correction

import java.util.LinkedList

import ru.sylarix.express.mvp.BaseContract

class DatabaseCorrectionContract {
    interface Presenter : BaseContract.Presenter<View> {
        fun startCorrection(fixSearch: Boolean)
        fun stopCorrection()
    }

    interface View : BaseContract.View {
        fun setWarning(warningText: String?)
        fun startButtonEnabled(enabled: Boolean)
        fun updateLog(items: LinkedList<DatabaseCorrectionLogItem>)
    }
}
