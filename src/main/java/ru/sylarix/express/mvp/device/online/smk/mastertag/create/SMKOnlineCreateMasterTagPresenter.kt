package ru.sylarix.express.mvp.device.online.smk.mastertag.create

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

/**
 * Needs a connected Mifare duplicator out of its boot mode; without one the view is told.
 */
class SMKOnlineCreateMasterTagPresenter : SMKOnlineCreateMasterTagContract.Presenter {

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var paymentServer: IPaymentsServer

    private lateinit var view: SMKOnlineCreateMasterTagContract.View

    private val isRunning = AtomicBoolean(false)

    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (device == null || deviceViewModel.getAsMifareDuplicator() == null || !device.isConnected() || device.bootMode) {
            view.onNoDeviceConnection()
        }
    }

    override fun attach(view: SMKOnlineCreateMasterTagContract.View): SMKOnlineCreateMasterTagPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        return this
    }

    override fun deviceSerial(): String? =
        deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.toHexString()

    override fun provideDeviceInfo(onSuccess: (UserInfo) -> Unit, onFail: (String, Throwable?) -> Unit) {
        val serial = deviceSerial() ?: return
        if (!isRunning.compareAndSet(false, true)) return
        paymentServer.provideUserNfoByDeviceSerial(
            deviceSerial = serial,
            onSuccess = {
                isRunning.set(false)
                onSuccess.invoke(it)
            },
            onFail = { message, throwable ->
                isRunning.set(false)
                onFail.invoke(message ?: throwable?.message ?: "", throwable)
            }
        )
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or this cast throws ClassCastException.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
    }

    override fun unsubscribe() {
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
    }
}
