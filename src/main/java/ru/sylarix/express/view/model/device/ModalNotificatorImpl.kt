/*
 * Delivers modal notifications through LiveData. notifyUser posts a message, which is applied
 * later on the main thread. consumeEvent returns the current value and clears it, so each
 * notification is taken once.
 */
package ru.sylarix.express.view.model.device

import androidx.compose.runtime.Stable
import androidx.lifecycle.LiveData
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification

/**
 * Все методы, доступные публично, должны быть вызваны только из UI Thread
 */
@Stable
class ModalNotificatorImpl : LiveData<ModalNotification>(), IUserNotificator<ModalNotification> {
    override fun notifyUser(message: ModalNotification) {
        postValue(message)
    }

    override fun consumeEvent(): ModalNotification? {
        val oldValue = value
        value = null
        return oldValue
    }
}
