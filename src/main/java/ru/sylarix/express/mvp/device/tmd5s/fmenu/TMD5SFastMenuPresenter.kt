package ru.sylarix.express.mvp.device.tmd5s.fmenu

import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer
import ru.sylarix.express.utils.tbank.acquiring.UserInfo

class TMD5SFastMenuPresenter : TMD5SFastMenuContract.Presenter {

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var paymentServer: IPaymentsServer

    private lateinit var view: TMD5SFastMenuContract.View

    private val isRunning = AtomicBoolean(false)

    override fun deviceSerial(): String? =
        deviceViewModel.getAsMifareDuplicator()?.encryptedDeviceSerial?.toHexString()

    /**
     * One request at a time; without a serial nothing is asked and neither callback runs.
     */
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

    override fun attach(view: TMD5SFastMenuContract.View): TMD5SFastMenuPresenter {
        IkeyExpressApplication.getUIComponent().inject(this)
        this.view = view
        return this
    }

    override fun subscribe() {}

    override fun unsubscribe() {}
}
