package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.ui

import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.ServerWorker
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.DallasServerCodeState

interface DallasServerContract {

    interface View {
        fun setServerState(state: ServerWorker.State)

        fun renderUI(state: DallasServerCodeState)

        /**
         * Shows a message to the user.
         */
        fun getMessenger(): (String) -> Unit
    }

    interface Presenter {
        fun attach(view: View): Presenter

        fun subscribe()

        fun unsubscribe()

        /**
         * Drops the code held or being written and awaits the next one.
         */
        fun forceAwait()

        /**
         * Writes the code held for action although it was found wrong.
         */
        fun forceWrite()
    }
}
