package ru.sylarix.express.mvp.device.shared.purge

import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.device.wizards.WizardUI

/**
 * The simple purge dialog: the purge wizard's steps shown one after the other.
 */
class SimplePurgeContract {

    interface View : BaseContract.View {
        fun renderUI(ui: WizardUI)

        /**
         * The wizard is over and the dialog goes.
         */
        fun close()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun start()

        /**
         * First button of the step shown.
         */
        fun onAction1()

        /**
         * Second button: the step's second action, or the cancel where it has none.
         */
        fun onAction2()

        fun cancel()

        fun onDestroy()
    }
}
