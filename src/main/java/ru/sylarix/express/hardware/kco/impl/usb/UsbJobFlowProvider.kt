package ru.sylarix.express.hardware.kco.impl.usb

import java.util.LinkedList
import java.util.UUID

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.usb.WaitUsbNotificationOperation

/**
 * Base of the jobs that talk to a USB device in raw frames, under the names the TMD-5R jobs use:
 * the frames go out and the notifications come back through [TMDJobFlowProvider].
 */
abstract class UsbJobFlowProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
) : TMDJobFlowProvider<R>(type, priority, uuid, stateProcessors) {

    suspend fun writeUsb(bytes: ByteArray, timeout: Long = defaultIOTimeout()) = write(bytes, timeout)

    /**
     * The next notification of the device, whatever it holds.
     */
    suspend fun waitForAnyNotification(timeout: Long = defaultIOTimeout()): ByteArray = waitResponse(timeout)

    /**
     * The next notification that begins with [bytes]; the others are skipped.
     */
    suspend fun waitForStartsWithNotification(bytes: ByteArray, timeout: Long = defaultIOTimeout()): ByteArray =
        waitStartingWithResponse(bytes, timeout)

    /**
     * The wait for the next notification, not started: the caller sets its filter and runs it.
     */
    suspend fun waitNotificationInstance(): WaitUsbNotificationOperation = notificationInstance()
}
