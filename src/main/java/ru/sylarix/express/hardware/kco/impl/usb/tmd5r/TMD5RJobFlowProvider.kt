package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asUsbTMD5R
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.requireUsbTMD5R
import ru.sylarix.express.hardware.device.TMD5RCompatibleUsbDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.usb.UsbJobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R

/**
 * Base class for [JobFlowProvider]s that uses [TMD5R] [UsbDevice]
 *
 * @param type see [JobFlowProvider.Type]
 * @param priority see [JobFlowProvider.priority]
 * @param uuid see [JobFlowProvider.uuid]
 * @param stateProcessors see [UsbJobFlowProvider.stateProcessors]
 */
abstract class TMD5RJobFlowProvider<R : JobFlowProvider.Result>(
        type: Type = Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID(),
        stateProcessors: Iterable<StateProcessor<R>> = LinkedList()
) : UsbJobFlowProvider<R>(type, priority, uuid, stateProcessors) {

    /**
     * Checks and gets required ICompatibleDevice for the [TMD5R] type
     */
    fun requireTMD5R(): TMD5RCompatibleUsbDevice = requireNotNull(dependencies.deviceViewModel.get()
        .requireUsbTMD5R())

    /**
     * Applies [event] to the current TMD5R device, if any, and updates it
     */
    suspend fun updateTMD5REvent(event: USBTMD5R.Mode<*>) {
        (device ?: return).asUsbTMD5R()?.applyMode(event)?.let { updateDevice(it) }
    }
}
