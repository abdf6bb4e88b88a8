/*
 * Asks a TMD5R USB device whether it is in boot mode and, if not, for its state and firmware
 * version, emitting one Result. Each request arms its wait with prepareForEvent before writeUsb
 * and then awaits the reply, and the device is updated through updateDevice before each emit.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith

class TMD5RDFInfoJob constructor(
        type: Type = Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID(),
        stateProcessors: Iterable<StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RDFInfoJob.Result>(type, priority, uuid, stateProcessors) {
	
	/**
	 * versionString is non-null only when the device is out of boot mode and reports a mode other
	 * than NotAMode.
	 */
	data class Result(
			val bootMode: Boolean,
			val versionString: String?
	) : JobFlowProvider.Result()
	
	override suspend fun provideFlow(): Flow<Result> = flow {
		/**
		 * Throws through requireNotNull before any USB traffic when no TMD5R device is available.
		 */
		val device = requireTMD5R()
		
		// check whether the device is in boot mode
		val bootCheckDeferred = prepareForEvent(200L) {
			waitForAnyNotification(2000L)
		}
		writeUsb(USBTMD5R.REQ_IN_BOOT_MODE)
		val bootCheckResponse = bootCheckDeferred.await()
		
		/**
		 * Any reply not starting with RES_NOT_IN_BOOT_MODE, including an unexpected one, counts as
		 * boot mode.
		 */
		if (!bootCheckResponse
						.startsWith(USBTMD5R.RES_NOT_IN_BOOT_MODE)
		)
			device.applyBootMode(true).also {
				updateDevice(device)
				emit(Result(true, null))
			}
		else {
			device.applyBootMode(false)
			val stateCheckDeferred = prepareForEvent(200L) {
				waitForAnyNotification(2000L)
			}
			writeUsb(USBTMD5R.REQ_DEVICE_STATE)
			val stateCheckResponse = stateCheckDeferred.await()
			val mode = USBTMD5R.modeFromBytes(stateCheckResponse).also(device::applyMode)
			// For NotAMode no version is read, but applyMode has already stored the mode on the
			// device.
			if (mode !is USBTMD5R.Mode.NotAMode) {
				val fmwVersion = USBTMD5R.versionString(mode.versionBytes).also(device::applyFirmwareVersion)
				updateDevice(device)
				emit(Result(false, fmwVersion))
			} else {
				updateDevice(device)
				emit(Result(false, null))
			}
		}
	}
}
