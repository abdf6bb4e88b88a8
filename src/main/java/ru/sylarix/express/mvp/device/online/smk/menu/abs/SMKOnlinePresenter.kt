/*
 * Derives a payment link and a hex serial from the device's encrypted serial, and fetches user
 * info for that serial from the injected payments server. attach must be called first, because it
 * fills the injected fields that every other method reads.
 */
package ru.sylarix.express.mvp.device.online.smk.menu.abs

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

class SMKOnlinePresenter: SMKOnlineContract.Presenter {

    private lateinit var view: SMKOnlineContract.View

    @Inject lateinit var context: Context

    @Inject lateinit var paymentServer: IPaymentsServer

    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel

    companion object {
        private const val BALANCE_URL = "https://shop.example/payment/?payment-by=sn&sn="
    }

    override fun buyTokensLink(): String? {
        // Returns null when getAsMifareDuplicator yields null or its encrypted serial is null.
        val deviceSerial = deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial ?: return null
        return "$BALANCE_URL${deviceSerial.toHexString()}"
    }

    override fun deviceSerial() : String? {
        val deviceSerial = deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial ?: return null
        return deviceSerial.toHexString()
    }

    private val isRunning = AtomicBoolean(false)
    override fun provideDeviceInfo(
            onSuccess: (UserInfo) -> Unit,
            onFail: (String, Throwable?) -> Unit
    ) {

        // A call made while a lookup is still pending returns silently and invokes neither
        // callback.
        if (isRunning.get()) {
            return
        }

        // Without a serial the method also returns without calling back, and the flag stays false.
        val serial = deviceSerial() ?: return
        isRunning.set(true)
        // Both callbacks clear the flag before forwarding the result. A failure message falls back
        // to the throwable's message, then to an empty string.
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

    override fun attach(view: SMKOnlineContract.View): SMKOnlinePresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        return this
    }

    override fun subscribe() {}

    override fun unsubscribe() {}
}
