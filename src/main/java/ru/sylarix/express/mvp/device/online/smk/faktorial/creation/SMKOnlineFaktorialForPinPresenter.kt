/*
 * Presenter for the PIN dialog: it reads the encrypted serial of the connected Mifare duplicator
 * as hex, builds a balance top-up link from it, and asks the payments server for the user info
 * tied to that serial. attach must run first, since it injects both dependencies and sets the
 * lateinit view that every other method uses. subscribe and unsubscribe toggle the resumed flag
 * and add or remove an observer on the device state LiveData. The observer reports every state
 * except a connected duplicator outside boot mode to the view as no connection.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.creation

import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.SMKOnlineFaktorialForPinContract.Presenter
import ru.sylarix.express.mvp.device.online.smk.faktorial.creation.SMKOnlineFaktorialForPinContract.View
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asMifareDuplicator

/**
 * Презентер для [SMKOnlineFaktorialForPinContract]
 */
class SMKOnlineFaktorialForPinPresenter : Presenter {
    /**
     * Ссылка на представление
     */
    private lateinit var view: View

    /**
     * Рабочий модуль
     */
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    /**
     * Queried by provideDeviceInfo with the hex serial.
     */
    @Inject
    lateinit var paymentServer: IPaymentsServer

    /**
     * Set by subscribe and cleared by unsubscribe; the observer ignores updates while it is false.
     */
    private val resumed = AtomicBoolean(false)
    /**
     * True from the start of a user info request until either callback fires, so new requests are
     * skipped meanwhile.
     */
    private val isRunning = AtomicBoolean(false)

    companion object {
        private const val BALANCE_URL = "https://payments.example/payment/?payment-by=sn&sn="
    }

    override fun buyTokensLink(): String? {
        // Null when no duplicator is connected or it has no encrypted serial, and then no link is
        // built.
        return deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.let {
            BALANCE_URL + it.toHexString()
        }
    }

    override fun deviceSerial(): String? {
        // The same hex serial the link uses, null under the same conditions.
        return deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.toHexString()
    }

    override fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit) {
        if (isRunning.get()) {
            return
        }
        // Without a serial the method returns without calling either callback, so the caller gets
        // no answer.
        val deviceSerial = deviceSerial() ?: return
        isRunning.set(true)
        paymentServer.provideUserNfoByDeviceSerial(
            deviceSerial, { it ->
                isRunning.set(false)
                onSuccess(it)
            }, { message, exception ->
                isRunning.set(false) // сбросить флаг
                // Uses the server message first, then the exception message.
                onFail(message ?: exception?.message ?: "", exception)
            })
    }

    /**
     * Подписаться на получение уведомлений
     */
    override fun subscribe() {
        // compareAndSet leaves the flag as it is if it is already true.
        resumed.compareAndSet(false, true) // повысить флаги
        // отслеживание состояния соединения с устройством
        deviceViewModel
            .stateLiveData
            .observe(view as LifecycleOwner) { device ->
                // проверить возможность выполнения операции
                if (!resumed.get()) {
                    // Updates that arrive after unsubscribe are dropped.
                    return@observe
                }
                // проверить возможность выполнения операции
                when {
                    device == null -> {
                        view.onNoDeviceConnection()
                    }
                    device.asMifareDuplicator() == null -> {
                        view.onNoDeviceConnection()
                    }
                    !device.isConnected() -> {
                        view.onNoDeviceConnection()
                    }
                    // Boot mode counts as unavailable even when the device is connected.
                    device.bootMode -> { // устройство в режиме прошивки
                        view.onNoDeviceConnection()
                    }
                    // Only a connected duplicator outside boot mode gets here, and nothing is
                    // reported to the view.
                    device.isConnected() -> { // подключено устройство
                    }
                    else -> {
                        view.onNoDeviceConnection()
                    }
                }
            }
    }

    /**
     * Отключить уведомления
     */
    override fun unsubscribe() {
        // завершить отслеживание состояния устройства
        deviceViewModel
            .stateLiveData
            .removeObservers(view as LifecycleOwner)
        resumed.compareAndSet(true, false) // понизить флаги
    }

    /**
     * Связь с представлением фрагмента
     * @param view Ссылка на представление
     */
    override fun attach(view: View): SMKOnlineFaktorialForPinPresenter = this.apply {
        // Injection runs on every attach and replaces both injected fields.
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
    }
}
