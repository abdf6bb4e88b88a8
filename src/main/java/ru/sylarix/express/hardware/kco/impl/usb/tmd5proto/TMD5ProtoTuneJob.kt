/*
 * Probes a TMD5 device as a background job flow: it sets connection state 9, asks whether the
 * device is in boot mode and, if not, requests its state to set the mode and firmware version.
 * Each outcome is written into the device object and pushed with updateDevice before a Result is
 * emitted. Any throwable in the probe marks the device NotAMode.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

class TMD5ProtoTuneJob(
	uuid: UUID = UUID.randomUUID(),
) : TMD5ProtoJobFlowProvider<TMD5ProtoTuneJob.Result>(JobFlowProvider.Type.BACKGROUND, 700, uuid, LinkedList()) {
	class Result : JobFlowProvider.Result()

	override suspend fun provideFlow(): Flow<Result> = flow {
		val dev = requireTMD5ProtoDevice()
		try {
			dev.applyConnectionState(9)

			var response: Deferred<ByteArray?>
			// Each reply wait is prepared before its request is written and awaited only after it.
			response = prepareForEvent(200) {
				waitResponse(2000)
			}
			write(TMD5Protocol.REQ_IN_BOOT_MODE)
			// A device outside the bootloader answers the boot mode request with RES_NOT_IN_BOOT_MODE
			if (response.await().startsWith(TMD5Protocol.RES_NOT_IN_BOOT_MODE)) {
				val mode: TMD5Protocol.Mode<*>
				dev.applyBootMode(false)
				response = prepareForEvent(200) {
					waitResponse(2000)
				}
				write(TMD5Protocol.REQ_DEVICE_STATE)
				mode = TMD5Protocol.modeFromBytes(response.await())
				dev.applyMode(mode)
				// A state reply that maps to NotAMode ends the probe without setting a firmware
				// version.
				if (mode is TMD5Protocol.Mode.NotAMode) {
					updateDevice(dev)
					emit(Result())
					return@flow
				} else {
					dev.applyFirmwareVersion(TMD5Protocol.versionString(mode.versionBytes))
					updateDevice(dev)
				}
			} else {
				// Any reply not starting with RES_NOT_IN_BOOT_MODE is treated as boot mode.
				dev.applyBootMode(true)
				updateDevice(dev)
				emit(Result())
				return@flow
			}
		} catch (err: Throwable) {
			// This runs for a failure at any step, after which the flow still emits its final
			// Result.
			dev.applyMode(TMD5Protocol.Mode.NotAMode())
			updateDevice(dev)
		}
		emit(Result())
	}
}
