package ru.sylarix.express.view.model.device

import androidx.compose.runtime.Stable
import androidx.lifecycle.LiveData
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator

/**
 * Все методы, доступные публично, должны быть вызваны только из UI Thread
 */
@Stable
class ToastNotificatorImpl : LiveData<String>(), IUserNotificator<String> {
    override fun notifyUser(message: String) {
        postValue(message)
    }

    override fun consumeEvent(): String? {
        // Clearing after reading gives each message once, and null when none is pending.
        val oldValue = value
        value = null
        return oldValue
    }
}
