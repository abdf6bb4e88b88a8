package ru.sylarix.express.mvp.device.console

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.io.File
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.logger.DeviceEvent
import ru.sylarix.express.hardware.logger.IDeviceLogger
import ru.sylarix.express.utils.log.ILogger

/**
 * Console of the connected device: the log of what was written to and read from it, and bytes
 * typed in sent to it.
 */
class ConsolePresenter : ConsoleContract.Presenter {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var deviceLogger: IDeviceLogger

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var l: ILogger

    private lateinit var view: ConsoleContract.View

    private val strNoConnection by lazy { context.getString(R.string.console_no_connection) }

    private val deviceObserver = Observer<ICompatibleDevice<*>?> { device ->
        if (device == null || !device.isConnected()) {
            view.hideConsole(strNoConnection)
        } else {
            view.showConsole(device.name, device.uid, device.className)
        }
    }

    private val eventsObserver = Observer<List<DeviceEvent>?> { events -> view.appendMessages(events ?: emptyList()) }

    override fun attach(view: ConsoleContract.View): ConsolePresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or these casts throw ClassCastException.
        deviceViewModel.stateLiveData.observe(view as LifecycleOwner, deviceObserver)
        deviceLogger.eventsLiveData.observe(view as LifecycleOwner, eventsObserver)
    }

    override fun unsubscribe() {
        deviceViewModel.stateLiveData.removeObservers(view as LifecycleOwner)
        deviceLogger.eventsLiveData.removeObservers(view as LifecycleOwner)
    }

    /**
     * Writes the log as text, one event a line, and hands the file to the activity to save.
     */
    override fun saveLog() {
        val activity = view.getIkeyActivity() ?: return
        val events = deviceLogger.eventsLiveData.value ?: emptyList()
        val file = File(context.cacheDir, LOG_FILE_NAME)
        file.writeText(events.joinToString("\n") { deviceEventToConsoleUi(it).let { ui -> "${ui.firstLine} ${ui.secondLine}" } })
        activity.fileSaver.saveFile(
            activity = activity,
            fileToSave = file,
            requestCode = SAVE_LOG_REQUEST_CODE,
            filename = LOG_FILE_NAME,
            mimeType = "text/plain",
            deleteFileAfterSaved = true
        )
    }

    override fun clearLog() {
        deviceLogger.clear()
    }

    /**
     * Bytes are typed as hex; text that is not hex, or no device able to take it (only the
     * Bluetooth duplicators take raw bytes), is reported and nothing is sent.
     */
    override fun sendMessage(bytes: String) {
        val data = Hex.hexStringToByteArray(bytes.filter { !it.isWhitespace() && it != '-' && it != ':' })
        val device = deviceViewModel.get()
        when {
            data == null || data.isEmpty() -> view.shortMessage(R.string.console_wrong_input)
            device == null || !device.isConnected() -> view.shortMessage(strNoConnection)
            device.connector is USBConnector -> view.shortMessage(R.string.console_device_does_not_take_bytes)
            else -> jobManager.startJob(ConsoleWriteJob(data))
        }
    }

    private companion object {
        const val LOG_FILE_NAME = "console.log"
        const val SAVE_LOG_REQUEST_CODE = 0x7C0
    }
}
