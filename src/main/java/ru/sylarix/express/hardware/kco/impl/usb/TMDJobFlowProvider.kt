/*
 * Base for USB-backed job flows that show dialogs: it gets its collaborators from a Dependencies
 * holder injected at construction, turns device protocol failures into job-flow throwables with
 * localized messages, and does I/O over the USB connector's current connection. Writes and
 * notification waits both need an open connection and throw IllegalArgumentException from
 * requireNotNull when it is null, while reading is not supported at all.
 */
package ru.sylarix.express.hardware.kco.impl.usb

import android.content.Context
import androidx.annotation.StringRes
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.usb.WaitUsbNotificationOperation
import ru.sylarix.express.hardware.kco.base.operation.usb.WriteUsbOperation
import ru.sylarix.express.hardware.kco.impl.ui.ActivityDialogJobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.connection.IUSBConnector
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString

abstract class TMDJobFlowProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
) : ActivityDialogJobFlowProvider<R>(
    type,
    priority,
    uuid,
    stateProcessors
),
    IDeviceInterface {

    /**
     * Built during construction, so injection has run for every instance before any override reads
     * these fields.
     */
    val dependencies = Dependencies()

    /**
     * Lazy delegation defers reading the injected view model until first access.
     */
    override val deviceViewModel: CompatibleDeviceViewModel by lazy {
        dependencies.deviceViewModel
    }

    fun getStr(@StringRes stringId: Int): String = dependencies.context.getString(stringId)

    override fun dialogLiveData() = dependencies.jobDialogLiveData

    override fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String?) {
        // An explicit name wins over the current device's name; MessageFormat prints a null name
        // as "null".
        val name = deviceName ?: device?.name
        // The template is picked by whether the request is known: with it the answer bytes are
        // argument {2}, without it they are {1}.
        val errMsg = if (tr.request != null) {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer),
                name,
                tr.request!!.toPrettyString(),
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        } else {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_unexpected_answer_no_request),
                name,
                tr.unexpectedAnswerBytes.toPrettyString()
            )
        }
        // Always throws, so this handler never returns normally.
        throw JobFlowProvider.ErrorThrowable(errMsg)
    }

    override fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String?) {
        val name = deviceName ?: device?.name
        val msg = if (tr.minSupportedVersion != null) {
            MessageFormat.format(
                getStr(ru.sylarix.express.R.string.device_obsolete_firmware_min_version),
                name,
                tr.minSupportedVersion
            )
        } else {
            MessageFormat.format(getStr(ru.sylarix.express.R.string.device_obsolete_firmware), name)
        }
        val title = getStr(ru.sylarix.express.R.string.device_obsolete_firmware_title)
        // Unlike unexpected answers, this ends the flow with an EndpointThrowable that carries a
        // separate title.
        throw JobFlowProvider.EndpointThrowable(title, msg)
    }

    override fun defaultIOTimeout(): Long = 2000

    override suspend fun notificationInstance(target: Int): WaitUsbNotificationOperation {
        val flow = requireNotNull(dependencies.usbConnector.connection)
            .deviceWrapper
            .notificationFlow()
        return WaitUsbNotificationOperation(flow)
    }

    override suspend fun read(timeout: Long, target: Int) {
        // Always throws, so incoming data here comes only through notificationInstance.
        throw NotImplementedError("Usb devices does not support reading!")
    }

    override suspend fun write(bytes: ByteArray, timeout: Long, target: Int, muteError: Boolean) {
        // The target argument is ignored; muteError is passed to the operation, which runs with
        // the caller's timeout.
        WriteUsbOperation(bytes, requireNotNull(dependencies.usbConnector.connection), muteError).run(timeout)
    }

    class Dependencies {

        @Inject
        lateinit var usbConnector: IUSBConnector

        @Inject
        lateinit var jobDialogLiveData: JobDialogLiveData

        @Inject
        lateinit var deviceViewModel: CompatibleDeviceViewModel

        @Inject
        lateinit var context: Context

        /**
         * Set only after inject returns, so a true value means every lateinit field above has been
         * assigned.
         */
        private val injected = AtomicBoolean(false)

        /**
         * Until inject fills them, reading any lateinit field throws
         * UninitializedPropertyAccessException.
         */
        init {
            IkeyExpressApplication.getAppComponent().inject(this)
            injected.set(true)
        }

        fun injected(): Boolean = injected.get()
    }
}
