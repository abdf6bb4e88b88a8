/*
 * Switches a TMD5R device into TM01 settings mode as a one-shot flow job. It shows a busy dialog,
 * reads the device state and succeeds at once if the device already reports that mode. Otherwise
 * it sends the switch request, waits, reads the state again and saves the reported mode on the
 * device. If the mode did not change, it throws an endpoint error.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R

class TMD5RSwitchToTM01SettingsModeJob(
	private val successMessage: String? = null,
	type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
	priority: Int = 500,
	uuid: UUID = UUID.randomUUID(),
	stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList<JobFlowProvider.StateProcessor<Result>>()
) : TMD5RJobFlowProvider<TMD5RSwitchToTM01SettingsModeJob.Result>(type, priority, uuid, stateProcessors) {

	data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

	@Inject
	@field:Named("Notificator")
	lateinit var notificator: IUserNotificator<String>

	/**
	 * Lazy, so the strings are looked up only when the failure path builds its error.
	 */
	private val strSettingsErrorTitle by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_title) }
	private val strSettingsErrorMessage by lazy { getStr(R.string.tmd5r_settings_tm01_mode_error_message) }


	init {
		// Injection runs at construction, so notificator is set before provideFlow can reach it.
		IkeyExpressApplication.getUIComponent().inject(this)
	}

	override suspend fun provideFlow(): Flow<Result> {
		return flow {
			update(dialog.copy(JobDialogLiveData.Type.BUSY))
			notifyUIStarted()
			val device = requireTMD5R()
			// The listener is set before the state request is written, so a reply that comes right
			// after writeUsb is still caught.
			val modeCb = prepareForEvent { waitForAnyNotification() }
			writeUsb(USBTMD5R.REQ_DEVICE_STATE)

			val initialMode = USBTMD5R.modeFromBytes(modeCb.await())
			if (initialMode is USBTMD5R.Mode.SettingsTM01t6) {
				// The unchanged mode gets a fresh timestamp before it is applied and published;
				// the switch request is never sent on this path.
				initialMode.forceStamp = System.currentTimeMillis()
				device.applyMode(initialMode)
				updateDevice(device)
				emit(Result(true))
				return@flow
			}

			writeUsb(USBTMD5R.TM01_SETTINGS_REQ)

			// Fixed 500 ms pause between the switch request and the new state query.
			delay(500)

			//wait longer for the device to report its new mode
			val modeCb2 = prepareForEvent { waitForAnyNotification(3000) }
			writeUsb(USBTMD5R.REQ_DEVICE_STATE)

			val mode = USBTMD5R.modeFromBytes(modeCb2.await())
			// The reported mode is saved on the device even when it is wrong, before the error
			// below is thrown.
			device.applyMode(mode)
			updateDevice(device)
			if (mode !is USBTMD5R.Mode.SettingsTM01t6) {
				throw JobFlowProvider.EndpointThrowable(strSettingsErrorTitle, strSettingsErrorMessage)
			}

			// A null message skips the notice; otherwise it is shown on the main thread before the
			// result is emitted.
			successMessage?.let {
				withContext(Dispatchers.Main) {
					notificator.notifyUser(it)
				}
			}

			emit(Result(true))
		}
	}

	override fun jobName(): String = "TMD5R: switch to TM01 settings mode"
}
