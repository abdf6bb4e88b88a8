/*
 * Presents the current device and the last sent key to a view, either read directly or pushed when
 * they change. attach must run first because it stores the view and injects both live-data holders
 * that the other members use. subscribe observes both with the view as lifecycle owner and
 * forwards each value to the view, and unsubscribe removes those observers.
 */
package ru.sylarix.express.mvp.smart.device

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.mvp.states.LastSentKeyLiveData

class SmartDevicePresenter : SmartDeviceContract.Presenter {
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject lateinit var lastSentKey: LastSentKeyLiveData
    private lateinit var view: SmartDeviceContract.View
    /**
     * Guards against registering twice: subscribe acts only when this is false, and unsubscribe
     * acts only when it is true.
     */
    private val subscription = AtomicBoolean(false)

    override val lastAddress: LastSentKeyLiveData.Model?
        get() = lastSentKey.value

    override val deviceState:ICompatibleDevice<*>? get() = this.deviceViewModel.get()


    override fun resetLastAddress() {
        lastSentKey.reset()
    }

    override fun subscribe() {
        if (subscription.compareAndSet(false, true)) {
            (deviceViewModel.stateLiveData).observe(view as LifecycleOwner, Observer {
                view.updateDeviceState(it)
            })

            lastSentKey.observe(view as LifecycleOwner, Observer{
                view.updateLastAddress(it)
            })
        }
    }

    override fun unsubscribe() {
        if (subscription.compareAndSet(true, false)) {
            (deviceViewModel.stateLiveData).removeObservers(view as LifecycleOwner)
            lastSentKey.removeObservers(view as LifecycleOwner)
        }
    }

    override fun attach(view: SmartDeviceContract.View): SmartDevicePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }
}
