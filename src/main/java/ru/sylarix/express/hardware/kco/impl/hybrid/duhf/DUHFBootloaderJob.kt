/*
 * Prepares a DUHF device for a firmware update and then switches it into or out of bootloader
 * mode. When the device is entering bootloader mode, the caller asked for a BLE update and the
 * link is USB, the job can first update the BLE firmware. It compares the device's BLE version
 * with the server's entry, downloads the file and loads it while reporting progress through the UI
 * helper. On every path, the flow ends with bootloaderMode and a single Result(true). The server
 * client is injected in init, so it is set before provideFlow runs.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf

import java.io.File
import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.connector.BLEConnector
import ru.sylarix.express.hardware.device.connector.USBConnector
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.firmware.app.FirmwareUpdaterJobImpl
import ru.sylarix.express.hardware.firmware.app.IFirmwareUpdaterJob
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.services.repository.client.IKeyServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList

/**
 * intoBootloader is passed straight to bootloaderMode, and the BLE update is only considered when
 * it is true.
 */
class DUHFBootloaderJob(
	private val intoBootloader:Boolean= true,
	private val updateBleFirmware:Boolean,
	uuid: UUID = UUID.randomUUID(),
	priority: Int = 500,
	stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
): DUHFJobProvider<DUHFBootloaderJob.Result>(JobFlowProvider.Type.UI, priority, uuid, stateProcessors),IFirmwareUpdaterJob by FirmwareUpdaterJobImpl() {
	data class Result(
		val ok: Boolean = true
	) : JobFlowProvider.Result()
	
	init {
		IkeyExpressApplication.getAppComponent().inject(this)
	}
	
	@Inject
	lateinit var server: IKeyServerClient
	
	override fun jobName():String="Preparing for firmware update."
	
	/**
	 * The strings are lazy, so getStr is first called when the dialog is drawn, not when the job
	 * is built.
	 */
	private val strJobName by lazy {getStr(R.string.duhf_bootloader_job_name)}
	private val strCheckingBleFirmware by lazy { getStr(R.string.duhf_bootloader_checking_ble) }
	internal val strUpdatingBleFirmware by lazy { getStr(R.string.duhf_bootloader_updating_ble) }
	private val strDeviceUpdatingBleFirmware by lazy { getStr(R.string.duhf_bootloader_device_updating_ble) }
	private val strBleFirmwareUpdated by lazy { getStr(R.string.duhf_bootloader_ble_updated) }
	
	/**
	 * Holds the dialog fields that change between steps. update() pushes a copy of the current
	 * dialog with them filled in. For example, step "A" with warning "B" becomes "A\r\nB".
	 */
	private inner class UI(var step:String, var warning:String?=null, var progress:Int?=null, var overallProgress:Int?=null){
		fun update(){
			val text = if (warning==null) step else "$step\r\n$warning"
			update(dialog.copy(operationName = text, jobName = strJobName, progress = progress, overallProgress = overallProgress))
		}
	}
	
	override suspend fun provideFlow(): Flow<Result> = flow {
		requireDevice()
		notifyUIStarted()
		
		// requireDevice() is called again here, so a missing device fails before any server
		// request.
		if (intoBootloader && updateBleFirmware && requireDevice().connector is USBConnector){
			val bleFwVersion = protocol.getBleFirmwareVersion(this@DUHFBootloaderJob)
			
			val bleRemoteEntry = getBleFirmwareEntry()
			
			// The dialog is only shown when a newer remote version exists.
			if (shouldUpdateBleFirmware(bleRemoteEntry, bleFwVersion)){
				showDialog()
				val ui = UI(strCheckingBleFirmware)
				ui.update()
				ui.run {
					overallProgress = 0
					progress = 0
					step = strCheckingBleFirmware
					update()
				}
				val bleFirmwareFile = getBleFirmwareFile(bleRemoteEntry)
				var bleFirmwareLoaded = false
				// A null file, from either no server entry or a failed download, leaves
				// bleFirmwareLoaded false and skips straight to bootloader mode.
				if (bleFirmwareFile != null){
					if (!protocol.checkBleFirmwareSize(bleFirmwareFile)){
						// Might put wrong firmware to SoC
					}else{
						try {
							// onTick receives (step progress, overall progress), and each tick
							// redraws the dialog.
							protocol.loadBleFirmware(this@DUHFBootloaderJob, bleFirmwareFile,
								onTick = { p,o ->
									ui.run {
										overallProgress = o
										progress = p
										step = strUpdatingBleFirmware
										update()
									}
								}
							)
							bleFirmwareLoaded = true
						} catch (unexpectedAnswerException: UnexpectedAnswerException){
							// Both exceptions are handed to the job's handlers, and
							// bleFirmwareLoaded stays false, so the reconnect wait below is
							// skipped.
							onUnexpectedAnswer(unexpectedAnswerException)
						}catch (obsoleteDeviceFirmwareException: ObsoleteDeviceFirmwareException){
							onObsoleteFirmwareVersion(obsoleteDeviceFirmwareException)
						}
					}
				}
				// After a load, the device applies the BLE firmware by itself. getDeviceInfo waits
				// up to 3 * 60 * 1000 = 180000 ms for it to answer.
				if (bleFirmwareLoaded) {
				ui.run {
					step = strDeviceUpdatingBleFirmware
					update()
				}
				// Wait up to 3 minutes for the device to respond again
				protocol.getDeviceInfo(this@DUHFBootloaderJob, 3 * 60 * 1000L)
				ui.run {
					step = strBleFirmwareUpdated
					update()
				}
				// Keeps the "updated" message on screen for 3000 ms before the bootloader command.
				delay(3000)
				}
			}
		}
		protocol.bootloaderMode(this@DUHFBootloaderJob, intoBootloader)
		emit(Result(true))
		// The BLE link is dropped only after the result has been emitted.
		if (requireDevice().connector is BLEConnector) dependencies.deviceManager.disconnectDevice()
	}
	
	/**
	 * Versions are compared as Float. Device 1.2 against remote "1.3" gives true. A remote version
	 * of "abc" parses to null and gives false. "1.10" parses to 1.1, so it counts as older than
	 * 1.9.
	 */
	private fun shouldUpdateBleFirmware(remoteEntry: DFUEntry?, bleFirmwareVersion: Float?): Boolean {
		// Подключены по BLE — BLE прошивку не обновляем
		if (requireDevice().connector is BLEConnector) return false
		
		// Не смогли получить версию прошивки BLE с устройства, невозможно принять решение об обновлении
		if (bleFirmwareVersion == null) return false
		
		val remoteBleFwVersion: Float? = remoteEntry?.version?.toFloatOrNull()
		
		// Удаленная версия отсутствует или на устройстве стоит актуальная либо более новая, чем на сервере
		// Обновляться не нужно
		return (remoteBleFwVersion != null && bleFirmwareVersion < remoteBleFwVersion)
	}
	
	private suspend fun getBleFirmwareEntry(): DFUEntry? {
		// Any server outcome other than Result gives null, which in turn prevents the update.
		val result = server.updates.firmwareList()
		return if (result is ServerResult.Result<IDFUList>)
			result.value.findBleFirmware(requireDevice().name)
		else null
	}
	
	private suspend fun getBleFirmwareFile(remoteEntry: DFUEntry?): File? {
		if (remoteEntry == null) return null
		// The file name is fixed, so each download overwrites the same file in filesDir.
		val downloadFile = File(dependencies.context.filesDir, "duhf_ble_firmware_latest.dhv")
		val result = server.updates.loadFileFromIKey(downloadFile, relativeFileLocation = remoteEntry.relativeUrl())
		return if (result is ServerResult.Result<File>) result.value else null
	}
}
