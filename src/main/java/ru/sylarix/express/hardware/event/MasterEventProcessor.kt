/*
 * Receives device notifications through the listener callback, pushes them into a small shared
 * flow and handles them one at a time in a coroutine started at construction. A notification is
 * discarded if it carries a throwable or a positive error code, or if it comes from a device other
 * than the one in the view model. Otherwise the factory supplies a processor for the current
 * device type, which is kept in currentInstance between notifications and given the bytes. The
 * callback only enqueues, so device-specific processing happens in the collector, not inside the
 * callback.
 */
package ru.sylarix.express.hardware.event

import android.content.Context
import androidx.lifecycle.Observer
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.sylarix.express.hardware.ble.manager.iface.INotificationChannelListener
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.device.smkey.wizard.copyimf.SMKeyCopyIMFViewModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.CoroutineLauncher
import ru.sylarix.express.utils.log.ILogger

/**
 * 
 * MasterEventProcessor - обрабатывает входящие ивенты с устройств
 * Ивенты от устройства, не совпадающего с текущим, не обрабатываются.
 * Пока JobManager занят, ивенты не принимаются.
 * 
 */
internal class MasterEventProcessor(
        private val deviceViewModel: CompatibleDeviceViewModel,
        private val l: ILogger,
        private val jobManager: JobManager,
        private val lastReceivedKey: LastReceivedKey,
        private val deviceSpinnerLiveData: MainDeviceLiveData,
        private val lastWrittenKey: LastWrittenKey,
        private val keyDiffFacade: KeyDiffFacade,
        private val appContext: Context,
        private val smkCIMFViewModel: SMKeyCopyIMFViewModel
) : INotificationChannelListener {

    /**
     * Only the collector reads and writes this; it hands the value back to the factory so a
     * processor of the right class is reused across notifications.
     */
    private var currentInstance: IDeviceEventProcessor? = null


    /**
     * Does nothing on change; registering it at init only keeps the state LiveData observed.
     */
    private val dummyObserver = Observer<ICompatibleDevice<*>?> {}

    /**
     * Bundles one callback's arguments for the flow; equals and hashCode are overridden so the
     * byte array is compared by content rather than by reference.
     */
    private data class Notification(
            val setup: ICompatibleDevice<*>?,
            val readResponse: ByteArray,
            val error: Int,
            val tr: Throwable?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Notification

            if (setup != other.setup) return false
            if (!readResponse.contentEquals(other.readResponse)) return false
            if (error != other.error) return false
            if (tr != other.tr) return false

            return true
        }

        override fun hashCode(): Int {
            var result = setup?.hashCode() ?: 0
            result = 31 * result + readResponse.contentHashCode()
            result = 31 * result + error
            result = 31 * result + (tr?.hashCode() ?: 0)
            return result
        }
    }

    private val cLauncher = CoroutineLauncher()

    /**
     * With no replay and one extra slot, tryEmit never suspends. While the collector is busy, a
     * newer notification replaces the one waiting: with A being handled and B buffered, C drops B.
     * Notifications emitted before the collector subscribes are lost.
     */
    private val notificationFlow = MutableSharedFlow<Notification>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        deviceViewModel.getStateLiveData().observeForever(dummyObserver)
        l.setTag("INP")
        cLauncher.launch {
            notificationFlow.collect { notification ->
                var errr: Int = notification.error
                val readResponse: ByteArray = notification.readResponse


                // Channel failures and positive error codes are dropped silently before any device
                // lookup; zero or negative codes continue.
                if (notification.tr != null) {
                    //NotificationChannelError
                    return@collect
                }

                if (errr > 0) {
                    return@collect
                }

                if (!deviceViewModel.isSameDevice(notification.setup)) {
                    val device = deviceViewModel.get()
                    l.e("Received notification from unexpected device" +
                                    ": ${readResponse}, current device is " +
                                    "${device?.name}:${device?.uid}, " +
                                    "received from ${notification.setup?.name}:${notification.setup?.uid}")
                    return@collect
                }

                val m = EventProcessorFactory.createEventProcessorIfNecessary(
                        currentInstance,
                        deviceViewModel,
                        l,
                        jobManager,
                        lastReceivedKey,
                        deviceSpinnerLiveData,
                        lastWrittenKey,
                        keyDiffFacade,
                        appContext,
                        smkCIMFViewModel
                )

                currentInstance = m

                // An empty payload still creates or keeps the processor for the current device but
                // sends it nothing.
                if (readResponse.isNotEmpty()) {
                    m.processEvent(readResponse)
                }

            }
        }
    }

    @Synchronized
    override fun onNotificationReceived(setup: ICompatibleDevice<*>, id: Long?, readResponse: ByteArray, errr: Int, tr: Throwable?, source: String) {
        if (!jobManager.isBusy) {
            notificationFlow.tryEmit(Notification(setup, readResponse, errr, tr))
        }
    }
}
