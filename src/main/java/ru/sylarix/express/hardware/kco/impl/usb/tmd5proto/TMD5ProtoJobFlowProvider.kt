/*
 * Base class for TMD5-protocol jobs, with two helpers on top of TMDJobFlowProvider. One resolves
 * the device held by the view model as a TMD5-protocol device and fails if it cannot. The other
 * applies a received mode to the current device and publishes the result.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.usb.TMDJobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol

abstract class TMD5ProtoJobFlowProvider<R : JobFlowProvider.Result>(
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<R>> = LinkedList()
) : TMDJobFlowProvider<R>(type, priority, uuid, stateProcessors) {

    /**
     * requireNotNull throws IllegalArgumentException when the lookup yields null.
     */
    fun requireTMD5ProtoDevice(): ITMD5ProtoDevice<*> =
        requireNotNull(CompatibleDevices.requireUsbTMD5Proto(dependencies.deviceViewModel.get()))

    suspend fun updateTMD5REvent(event: TMD5Protocol.Mode<*>) {
        // Does nothing when device is null or the TMD5 conversion yields null.
        device?.let { CompatibleDevices.asUsbTMD5Proto(it) }?.let {
            // The device returned by applyMode is what gets published.
            updateDevice(it.applyMode(event))
        }
    }

}
