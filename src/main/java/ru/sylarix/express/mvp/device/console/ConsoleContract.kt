/*
 * Declares the MVP contract for a device console: the view shows, hides and appends device events,
 * and the presenter saves, clears and sends messages.
 */
package ru.sylarix.express.mvp.device.console

import ru.sylarix.express.hardware.logger.DeviceEvent
import ru.sylarix.express.mvp.BaseContract

class ConsoleContract {

    interface View : BaseContract.View {
        fun showConsole(device: String, uid: String, target: String)
        fun hideConsole(reason: String)
        fun appendMessages(events: List<DeviceEvent>)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun saveLog()
        fun clearLog()
        fun sendMessage(bytes: String)
    }
}
