/*
 * Runs a background Bluetooth LE job that asks the connected device for its unique ID and reports
 * progress as a flow of results. When the flow is collected, it notifies the UI, injects
 * dependencies and emits a progress step. It then writes the UID request and waits up to 2000 ms
 * for a notification that starts with the UID response prefix. It emits either Success with the
 * bytes that follow the header or FatalError carrying the caught throwable.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online.ul

import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.ble.protocol.shared.SharedProtocol
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.BleJobFlowProvider

class SMKeyOnlineGetDeviceUID(
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : BleJobFlowProvider<SMKeyOnlineGetDeviceUID.IntermediateResult>(type, priority, uuid) {

	/**
	 * Set by the inject call inside provideFlow, so it is only initialised once the flow has been
	 * collected past that point.
	 */
	@Inject
	@Named("APP ID")
	lateinit var appId: String

	private val strGettingDeviceUID by lazy { getStr(R.string.smkon_fs_getting_device_uid) }
	private val strGetDeviceUIDFailed by lazy { getStr(R.string.tmd_kco_hoc_uid_no_response) }

	override suspend fun provideFlow(): Flow<IntermediateResult> = flow {
		notifyUIStarted()

		IkeyExpressApplication.getUIComponent().inject(this@SMKeyOnlineGetDeviceUID)

		emit(IntermediateResult.StepResult(strGettingDeviceUID))

		val result = getDeviceUID()
		emit(result)
	}

	private suspend fun getDeviceUID(): IntermediateResult {
		// This write is outside the try block, so a failure here leaves the flow as an exception
		// instead of becoming FatalError.
		writeBle(SharedProtocol.REQUEST_DEVICE_UID)

		try {
			// A 10-byte notification yields a 6-byte UID. A notification shorter than 4 bytes
			// makes copyOfRange throw, and that throw is reported as FatalError.
			val result = waitForStartsWithNotification(SharedProtocol.DEVICE_UID_START, 2000L)

			// The UID follows the 4-byte response header
			return IntermediateResult.Success(
					result.copyOfRange(4, result.size),
					strGettingDeviceUID
			)
		} catch (e: Throwable) {
			// The step holds the progress text and msg holds the failure text shown for this
			// error.
			return IntermediateResult.FatalError(strGettingDeviceUID, e, strGetDeviceUIDFailed)
		}
	}

	sealed class IntermediateResult(val step: String) : JobFlowProvider.Result() {
		class Success(val deviceUID: ByteArray, step: String) : IntermediateResult(step)
		class FatalError(step: String, val tr: Throwable?, val msg: String?): IntermediateResult(step)
		class StepResult(step: String) : IntermediateResult(step)
	}
}
