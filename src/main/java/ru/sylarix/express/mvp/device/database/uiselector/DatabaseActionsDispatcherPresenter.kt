package ru.sylarix.express.mvp.device.database.uiselector

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
import ru.sylarix.express.utils.log.ILogger

/**
 * Follows the connected device and tells the dispatcher which device's actions to show.
 */
class DatabaseActionsDispatcherPresenter : DatabaseActionsDispatcherContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private lateinit var view: DatabaseActionsDispatcherContract.View

    private var subscribed = false

    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (subscribed) view.showUI(stateFor(device))
    }

    override fun attach(view: DatabaseActionsDispatcherContract.View): DatabaseActionsDispatcherPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun subscribe() {
        if (subscribed) return
        subscribed = true
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
    }

    override fun unsubscribe() {
        if (!subscribed) return
        subscribed = false
        deviceViewModel.stateLiveData.removeObserver(deviceObserver)
    }

    override fun onDestroy() {
        unsubscribe()
    }

    /**
     * The actions of the device connected; a device not connected, in its bootloader or of a kind
     * without actions on keys of the database gives a NoUI with the reason.
     */
    fun stateFor(device: ICompatibleDevice<*>?): DatabaseActionsDispatcherContract.ViewState = when {
        device == null || !device.isConnected() ->
            DatabaseActionsDispatcherContract.ViewState.NoUI(context.getString(R.string.dad_no_device), NO_UI_NO_DEVICE)
        device.bootMode ->
            DatabaseActionsDispatcherContract.ViewState.NoUI(context.getString(R.string.cs_error_device_in_boot_mode), NO_UI_BOOT_MODE)
        else -> stateForKind(device)
            ?: DatabaseActionsDispatcherContract.ViewState.NoUI(
                java.text.MessageFormat.format(context.getString(R.string.dad_device_not_supported), device.name),
                NO_UI_NOT_SUPPORTED
            )
    }

    companion object {
        const val NO_UI_NO_DEVICE = 0
        const val NO_UI_BOOT_MODE = 8
        const val NO_UI_NOT_SUPPORTED = 9

        /**
         * The device screens by the kind of device, null for a kind that has none.
         */
        @JvmStatic
        fun stateForKind(device: ICompatibleDevice<*>): DatabaseActionsDispatcherContract.ViewState? = when (device) {
            is IKEYCompatibleBleDevice, is IKEYv2CompatibleBleDevice -> DatabaseActionsDispatcherContract.ViewState.IKEY
            is TMD5SCompatibleDevice -> DatabaseActionsDispatcherContract.ViewState.TMD5S
            is SMKeyCompatibleDevice -> DatabaseActionsDispatcherContract.ViewState.SMKEY
            is TMD5RCompatibleUsbDevice -> DatabaseActionsDispatcherContract.ViewState.USBTMD5R
            is TMD3RCompatibleUsbDevice -> DatabaseActionsDispatcherContract.ViewState.USBTMD3R
            is TMD5CompatibleUsbDevice -> DatabaseActionsDispatcherContract.ViewState.USBTMD5
            is DUHFCompatibleDevice -> DatabaseActionsDispatcherContract.ViewState.DUHF
            else -> null
        }
    }
}
