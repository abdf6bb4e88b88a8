/*
 * Writes a long key (an iButton memory key or an RFID tag dump) from the keys database to a TMD5S
 * device over BLE, driven as a job flow. The flow checks the firmware version, confirms the key
 * type has a configuration, and validates code and dump sizes against the key definition. It then
 * sends the dump while reporting progress to a dialog, and waits briefly for a matching
 * notification. If the device can be viewed as a TMD5S, it switches the device to that key type's
 * write mode and emits a successful result. Every failure is raised as an exception rather than
 * emitted as a false result.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions
import ru.sylarix.keys.Key

/**
 * Job for a single KeysModel; keyDef is resolved once from its keyType, and every lookup below
 * uses it.
 */
class TMD5SWriteLongKeyJob(
	private val key: KeysModel,
	type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
	priority: Int = 500,
	uuid: UUID = UUID.randomUUID(),
	stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<TMD5SWriteLongKeyJob.Result>(
	type,
	priority,
	uuid,
	stateProcessors
) {
	companion object {
		/**
		 * Key types that need both a code and a dump; these are also the only types that pass the
		 * code to sendDump as uid.
		 */
		private val iButtonKeys = HashMap<Key, Configuration>()
			.apply {
				configuration(Key.DS1995, TMD5SMode.Companion::isWriteDS1995) { TMD5SMode.WriteDS1995Mode() }
				configuration(Key.DS1994, TMD5SMode.Companion::isWriteDS1994) { TMD5SMode.WriteDS1994Mode() }
				configuration(Key.DS1993, TMD5SMode.Companion::isWriteDS1993) { TMD5SMode.WriteDS1993Mode() }
				configuration(Key.DS1992, TMD5SMode.Companion::isWriteDS1992) { TMD5SMode.WriteDS1992Mode() }
				configuration(Key.DS1996, TMD5SMode.Companion::isWriteDS1996) { TMD5SMode.WriteDS1996Mode() }
				configuration(Key.TM2004, TMD5SMode.Companion::isWriteTM2004) { TMD5SMode.WriteTM2004Mode() }
			}
		/**
		 * Starts as a copy of iButtonKeys, so every iButton key is also supported; the RFID types
		 * are added only here.
		 */
		private val supportedKeys = HashMap(iButtonKeys)
			.apply {
				configuration(Key.ICode8, TMD5SMode.Companion::isWriteICode) { TMD5SMode.WriteICode8Mode() }
				configuration(Key.ICode40, TMD5SMode.Companion::isWriteICode) { TMD5SMode.WriteICode40Mode() }
				configuration(Key.ICode64, TMD5SMode.Companion::isWriteICode) { TMD5SMode.WriteICode64Mode() }
				configuration(Key.ICode79, TMD5SMode.Companion::isWriteICode) { TMD5SMode.WriteICode79Mode() }
				configuration(Key.TagIT256, TMD5SMode.Companion::isWriteTagIt256) { TMD5SMode.WriteTagIt256Mode() }
				configuration(Key.TagIT2048, TMD5SMode.Companion::isWriteTagIt2048) { TMD5SMode.WriteTagIt2048Mode() }
				configuration(Key.IClassLegacy, TMD5SMode.Companion::isWriteIClassLegacy) { TMD5SMode.WriteIClassLegacyMode() }
				configuration(Key.IClassElite, TMD5SMode.Companion::isWriteIClassElite) { TMD5SMode.WriteIClassEliteMode() }
				configuration(Key.Ultralight16, TMD5SMode.Companion::isWriteUltralight) { TMD5SMode.WriteUltralightMode() }
				configuration(Key.Ultralight20, TMD5SMode.Companion::isWriteUltralight) { TMD5SMode.WriteUltralightMode() }
				configuration(Key.Ultralight41, TMD5SMode.Companion::isWriteUltralight) { TMD5SMode.WriteUltralightMode() }
				configuration(
					Key.UltralightC48p,
					TMD5SMode.Companion::isWriteUltralightC48p
				) { TMD5SMode.WriteUltralightC48pMode() }
				configuration(Key.ICode28, TMD5SMode.Companion::isWriteICode) { TMD5SMode.WriteICode28Mode() }
				configuration(Key.MFSector, TMD5SMode.Companion::isWriteMifareSector) { TMD5SMode.WriteMFSectorMode() }
				configuration(
					Key.MFClassicSector,
					TMD5SMode.Companion::isWriteMifareClassicSector
				) { TMD5SMode.WriteMFClassicSectorMode() }
				configuration(
					Key.Mifare1k,
					TMD5SMode.Companion::isWriteMifareSector
				) { TMD5SMode.WriteMFSectorMode() }
				configuration(
					Key.MifareClassic,
					TMD5SMode.Companion::isWriteMifareClassicSector
				) { TMD5SMode.WriteMFClassicSectorMode() }
			}
		
		// Registers the notification filter and target device mode for a key type
		private fun HashMap<Key, Configuration>.configuration(
			key: Key,
			filterFunction: (data: ByteArray) -> Boolean,
			modeFunction: () -> TMD5SMode<*>
		) {
			put(key, Configuration(filterFunction, modeFunction))
		}
		
		/**
		 * Lets callers check a database key type id before building a job; it uses the same table
		 * that provideFlow checks against.
		 */
		fun isKeySupported(sqlId: Int): Boolean {
			return supportedKeys.containsKey(Key.keyForDatabaseId(sqlId))
		}
	}
	
	/**
	 * Looked up from the database type id, and used for name, lengths and configuration lookup.
	 */
	private val keyDef = Key.keyForDatabaseId(key.keyType)
	
	private val strJobName by lazy { getStr(R.string.wibs_job_name) }
	private val strNameTM2004 by lazy { getStr(R.string.key_name_tm2004) }
	private val strWarning by lazy { getStr(R.string.cs_warning_title) }
	private val strWrongKeyProvidedPattern by lazy { getStr(R.string.tmd5s_upload_key_not_supported) }
	private val strKeyCodeNotSet by lazy { getStr(R.string.wibs_code_not_set) }
	private val strKeyDumpNotSet by lazy { getStr(R.string.wms_dump_not_set) }
	private val strIllegalCodeSize by lazy { getStr(R.string.tmd5s_upload_wrong_code_size) }
	private val strIllegalDumpSize by lazy { getStr(R.string.tmd5s_upload_wrong_dump_size) }
	private val strSendingKey by lazy { getStr(R.string.wibs_sending_key) }
	private val strTMD5SVersionNotReceived by lazy { getStr(R.string.tmd5s_upload_version_not_received) }
	private val strVersionIsTooLowForUltralightC48pMode by lazy { getStr(R.string.icd_ultralight_c_tmd5s_version_is_too_low_pattern) }
	
	/**
	 * TM2004 takes its name from a dedicated string resource; every other key uses the key's own
	 * localized name.
	 */
	private val keyName = if (keyDef == Key.TM2004) strNameTM2004 else keyDef.localizedName(dependencies.context)
	/**
	 * The localized dialog title, with the key name inserted into the job name pattern.
	 */
	private var jobName = MessageFormat.format(strJobName, keyName)
	/**
	 * Returns a fixed literal, while the dialogs show the localized jobName field.
	 */
	override fun jobName(): String = "Writing long key"
	
	override suspend fun provideFlow(): Flow<Result> = flow {
		val scope = CoroutineScope(coroutineContext)
		notifyUIStarted()
		showDialog()
		update(dialog.copy(operationName = jobName))
		// Runs before any key validation, so a missing or too-low firmware version is reported
		// even for an unsupported key.
		checkVersionRequirements()
		if (!supportedKeys.containsKey(keyDef)) {
			throw IllegalArgumentException(MessageFormat.format(strWrongKeyProvidedPattern, keyName))
		} else {
			// A code is only required and size-checked for iButton keys; RFID types skip this
			// block.
			if (iButtonKeys.containsKey(keyDef)) {
				when (key.code == null) {
					true -> throw IllegalArgumentException(strKeyCodeNotSet)
					false -> {
						if (key.code.size != keyDef.codeLength) {
							throw IllegalArgumentException(
								MessageFormat.format(
									strIllegalCodeSize,
									keyName,
									keyDef.codeLength,
									key.code.size
								)
							)
						}
					}
				}
			}
			// Every supported key needs a dump whose length matches the definition exactly; for
			// example, a dump 2 bytes shorter than dumpLength throws with both sizes in the
			// message.
			when (key.dump == null) {
				true -> throw IllegalArgumentException(strKeyDumpNotSet)
				false -> {
					if (key.dump.size != keyDef.dumpLength) {
						throw IllegalArgumentException(
							MessageFormat.format(
								strIllegalDumpSize,
								keyName,
								keyDef.dumpLength,
								key.dump.size
							)
						)
					}
				}
			}
			// The first update shows only the step text, with no progress values yet; progress is
			// then reset to 0 before the sending step is shown.
			val ui = UI(MessageFormat.format(strJobName, keyName))
			ui.update()
			ui.overallProgress = 0
			ui.progress = 0
			ui.step = MessageFormat.format(strSendingKey, keyName)
			ui.update()
			// The callback writes both progress values into the shared UI and refreshes the dialog
			// on each report.
			tmd5sProtocol.sendDump(
				device = this@TMD5SWriteLongKeyJob,
				onProgress = { progress, overallProgress ->
					ui.overallProgress = overallProgress
					ui.progress = progress
					ui.update()
				},
				dump = key.dump,
				sqlId = key.keyType,
				emulation = false,
				combinedWrite = true,
				uid = when (iButtonKeys.containsKey(keyDef)) {
					true -> key.code
					false -> null
				}
			)
			(notificationInstance() as NotificationAdapter).apply {
				// Passes a notification through only when the key type's filter accepts its bytes;
				// all other data is dropped as null.
				setNotificationFilter { data ->
					return@setNotificationFilter when (requireNotNull(supportedKeys[keyDef]).filterFunction(data)) {
						true -> data
						false -> null
					}
				}
				// Waits for the filtered notification for up to 3 seconds.
				run(3, TimeUnit.SECONDS)
			}
			// When the device cannot be seen as a BLE TMD5S, the mode switch is skipped and the
			// job still reports success.
			CompatibleDevices.asBleTMD5S(device)?.let {
				val mode = requireNotNull(supportedKeys[keyDef]).modeFunction()
				// The mode comes from the same configuration entry as the filter, so filter and
				// mode always match the key type.
				val deviceWithTargetMode = it.applyMode(mode as TMD5SMode<TMD5SCompatibleDevice>)
				updateDevice(deviceWithTargetMode)
			}
			// Only ever emits true; every failure leaves the flow through an exception.
			emit(Result(true))
		}
	}
	
	/**
	 * Requires a TMD5S device, then reads its firmware version as a float.
	 */
	private suspend fun checkVersionRequirements() {
		requireTMD5S()
		val versionLimit = "1.99"
		gen3Protocol.firmwareVersionFloat(this@TMD5SWriteLongKeyJob)?.let {
			// The limit applies only to UltralightC48p: "1.99" parses to 1.99f, so firmware 1.5
			// throws while 2.0 passes.
			if (keyDef is Key.UltralightC48p && it < with(PrimitiveExtensions) { versionLimit.floatOrZero() }) {
				throw EndpointThrowable(strWarning, MessageFormat.format(strVersionIsTooLowForUltralightC48pMode, versionLimit))
			}
		} ?: run {
			throw EndpointThrowable(strWarning, strTMD5SVersionNotReceived)
		}
	}
	
	/**
	 * Carries the success flag through the JobResult.AllOK contract.
	 */
	class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
	
	/**
	 * Holds the current dialog text and progress; callers change the fields and then call update
	 * to push them.
	 */
	private inner class UI(
			var step: String,
			var warning: String? = null,
			var progress: Int? = null,
			var overallProgress: Int? = null,
	) {
		fun update() {
			// Shows the step alone, or with the warning on a new line after a CRLF when one is
			// set.
			val log = when (val warning = warning) {
				null -> step
				else -> "$step\r\n$warning"
			}
			this@TMD5SWriteLongKeyJob.update(
				dialog.copy(
					jobName = jobName,
					operationName = log,
					progress = progress,
					overallProgress = overallProgress
				)
			)
		}
	}
	
	/**
	 * Pairs a notification filter with a factory that makes a new write mode on each call.
	 */
	data class Configuration(
			val filterFunction: (data: ByteArray) -> Boolean,
			val modeFunction: () -> TMD5SMode<*>
	)
}
