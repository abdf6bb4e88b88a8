package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.nio.ByteBuffer
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

class TMD5ProtoWriteDS1995Job(
    val key: KeysModel,
	type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
	priority: Int = 500,
	uuid: UUID = UUID.randomUUID(),
	stateProcessors: Iterable<JobFlowProvider.StateProcessor<TMD5ProtoWriteDS1995Job.Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoWriteDS1995Job.Result>(type, priority, uuid, stateProcessors) {
	companion object {
		private const val PAYLOAD_SIZE = 32
	}

	@Inject
	lateinit var lastWrittenKey: LastWrittenKey

	@Inject
	@Named("Notificator")
	lateinit var notificator: IUserNotificator<String>

	init {
		IkeyExpressApplication.getUIComponent().inject(this)
	}

	private val strErrTitle by lazy { getStr(R.string.tmd5r_job_write_ds1995_write_error) }
	private val strUnexpectedResponse by lazy { getStr(R.string.tmd5r_ds1996_write_error_unexpected_answer) }

	private val strJobName by lazy { getStr(R.string.tmd5r_job_write_ds1995) }

	private val strStep1GoingToWriteMode by lazy { getStr(R.string.tmd5r_job_write_ds1995_switching_mode) }
	private val strStep2WritingData by lazy { getStr(R.string.tmd5r_job_write_ds1995_writing_data) }
	private val strWrittenShortPattern by lazy {
		getStr(R.string.tmd5r_workpiece_key_written_pattern_short)
	}

	override suspend fun provideFlow() = flow {
		update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
		notifyUIStarted()
		val keyClass = Key.keyForDatabaseId(key.keyType)
		// These checks throw IllegalArgumentException before the dialog is shown. After them the
		// dump and code lengths match DS1995.
		require(keyClass is Key.DS1995) { "Key ${keyClass.localizedName(dependencies.context)} not supported by this task!" }
		require(key.dump?.size == Key.DS1995.dumpLength) { "Wrong dump size: ${key.dump?.size}!" }
		require(key.code?.size == Key.DS1995.codeLength) { "Key ${keyClass.localizedName(dependencies.context)} not supported by this task!" }
		showDialog()
		update(dialog.copy(jobName = strJobName))

		val ui = UI(strJobName)
		ui.update()
		with(ui) {
			overallProgress = null
			progress = null
			step = strStep1GoingToWriteMode
			update()
		}

		// switching device to write mode
		val stateAnswer = prepareForEvent { waitResponse() }
		// The response waiter is registered before the request goes out, so an answer that arrives
		// quickly is not missed.
		write(TMD5Protocol.REQ_DEVICE_STATE)
		// A device already reporting DS1995 write mode skips the switch. Otherwise the job waits
		// for an answer starting with RES_ALL_OK, and any other reply keeps that wait pending.
		if (!stateAnswer.await().startsWith(TMD5Protocol.DS1995_WRITE_MODE)) {
			val switchAnswer = prepareForEvent { waitStartingWithResponse(TMD5Protocol.RES_ALL_OK) }
			write(TMD5Protocol.DS199X_REQ_SWITCH_MODE)
			switchAnswer.await()
		}
		// The version bytes are read before applyMode, so the Write mode keeps the device's
		// current version bytes.
		val previousVersionBytes = requireTMD5ProtoDevice().mode.versionBytes
		withContext (Dispatchers.Main) {
			dependencies.deviceViewModel.update(
				requireTMD5ProtoDevice().applyMode(TMD5Protocol.Mode.Write(previousVersionBytes, Key.DS1995.deviceId, byteArrayOf(0x3d, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01), false, 0x31))
			)
		}

		with (ui) {
			overallProgress = Key.DS1995.dumpLength
			progress = 0
			step = strStep2WritingData
			update()
		}
		var address = 0
		// The dump is sent in 32-byte chunks at offsets 0, 32, 64 and so on. Progress shows the
		// start offset of the chunk just written, so it ends at dumpLength - 32, not at
		// dumpLength.
		key.dump.toList().chunked(PAYLOAD_SIZE).forEach { subdump ->
			writeSector(subdump.toByteArray(), address)
			with (ui) {
				overallProgress = Key.DS1995.dumpLength
				progress = address
				step = strStep2WritingData
				update()
			}
			address += PAYLOAD_SIZE
		}

		lastWrittenKey.submit(0)
		val keyLabel = MessageFormat.format(
			strWrittenShortPattern,
			keyClass.localizedName(dependencies.context),
			key.code.toPrettyString()
		)
		withContext(Dispatchers.Main) { notificator.notifyUser(keyLabel) }
		emit(Result(true))
	}

	/**
	 * This makes up to 5 attempts, each waiting up to 60 s. It stops at the first reply starting
	 * with RES_ALL_OK and throws EndpointThrowable after five other replies. For example, offset
	 * 64 becomes 00 00 00 40 as an int, and bytes 2..3 give 00 40.
	 */
	private suspend fun writeSector(subdump: ByteArray, startAddress: Int) {
		repeat(5) {
			val resp = prepareForEvent { waitResponse(60000L) }
			// the sector address is sent as the two low bytes of the offset
			write(TMD5Protocol.generateWriteDS1995Request(subdump, ByteBuffer.allocate(4).putInt(startAddress).array().copyOfRange(2, 4)))
			if (resp.await().startsWith(TMD5Protocol.RES_ALL_OK)) return@writeSector
		}
		throw JobFlowProvider.EndpointThrowable(strErrTitle, strUnexpectedResponse)
	}

	data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

	override fun jobName(): String = "Writing DS1995"

	private inner class UI (
		var step: String,
		var warning: String? = null,
		var progress: Int? = null,
		var overallProgress: Int? = null
	) {
		/**
		 * The warning is appended on a new line only when it is set.
		 */
		fun update() = this@TMD5ProtoWriteDS1995Job.update(dialog.copy(
			jobName = strJobName,
			operationName = step + (if (warning != null) "\r\n" + warning else ""),
			progress = progress,
			overallProgress = overallProgress
		))
	}
}
