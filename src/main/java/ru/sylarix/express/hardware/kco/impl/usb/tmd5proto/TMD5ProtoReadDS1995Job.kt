/*
 * Reads a DS1995 key dump from a TMD5-protocol device and stores it as a received key. provideFlow
 * checks the two incoming event arrays by prefix and stops with a failed Result if either does not
 * match. It then fills a dump buffer packet by packet: the first packet is taken from the already
 * received event, and each later one is requested from the device through nextPacket. Finally it
 * builds a KeysModel, publishes it on the main dispatcher, navigates the device screen and emits a
 * successful Result, while the inner UI class pushes dialog progress throughout.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto

import java.math.BigInteger
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class TMD5ProtoReadDS1995Job(
    private val ds1995ReadEvent: ByteArray,
    private val firstPacketEvent: ByteArray,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5ProtoJobFlowProvider<TMD5ProtoReadDS1995Job.Result>(type, priority, uuid, stateProcessors) {

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    private val strJobName: String by lazy { getStr(R.string.tmd5r_job_read_ds1995) }
    private val strMessage: String by lazy { getStr(R.string.tmd5r_job_read_ds1995_reading_dump) }

    /**
     * allOk is false and keysModel is null when either event prefix check fails; only a completed
     * read carries a model.
     */
    data class Result(override val allOk: Boolean, val keysModel: KeysModel? = null) : JobFlowProvider.Result(), JobResult.AllOK

    init {
        // Injection must run before the next line, because the logger is a lateinit field and
        // reading it earlier would throw.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.tag = javaClass.simpleName
    }

    override fun jobName(): String {
        return "Receiving DS1995 dump..."
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD))
        notifyUIStarted()

        if (!firstPacketEvent.startsWith(TMD5Protocol.DS1995_FIRST_READ)) {
            emit(Result(false))
            return@flow
        }
        if (!ds1995ReadEvent.startsWith(TMD5Protocol.DS1995_CODE_READ)) {
            emit(Result(false))
            return@flow
        }

        showDialog()

        val ui = UI(strJobName)
        ui.update()

        // Takes the eight bytes at indices 3 to 10 and reverses them, so the byte at index 10
        // becomes the first byte of the code.
        val barcodeData = ds1995ReadEvent.copyOfRange(3, 11).reversedArray()
        // The double-bang throws if the key type has no dump length.
        val data = ByteArray(Key.DS1995.dumpLength!!)
        var lastPacketOffset = 0
        var firstPacket = true

        // Последний пакет начинается за 32 байта до конца дампа
        while (lastPacketOffset != (Key.DS1995.dumpLength!! - 32)) {
            // Progress is measured in bytes: the total is the dump length and the current value is
            // the offset of the last packet placed.
            ui.overallProgress = Key.DS1995.dumpLength!!
            ui.progress = lastPacketOffset
            ui.step = MessageFormat.format(strMessage)
            ui.update()

            val packet = nextPacket(firstPacketEvent, firstPacket)
            // Each packet is written at the offset it reports, so placement follows that offset
            // and not the order of arrival; a repeated offset overwrites the earlier bytes.
            data.put(packet.pack, packet.offset)
            lastPacketOffset = packet.offset
            firstPacket = false
        }

        val keysModel = KeysModel().apply {
            keyType = Key.DS1995.sqlId
            code = barcodeData
            // The model gets its own copy of the buffer rather than the local array.
            dump = data.copyOf()
        }

        // Both key updates run on the main dispatcher before navigation and the final emit.
        withContext(Dispatchers.Main) {
            lastReceivedKey.value = HWKey.Generic(keysModel.clone())
            keyDiffFacade.addKeyFromDevice(keysModel, requireTMD5ProtoDevice().name)
        }

        deviceSpinnerLiveData.navigateDuplicator(device)

        emit(Result(true, keysModel))
    }

    /**
     * Holds the dialog text and progress values; update copies the current dialog with these
     * values and passes it to the job's update.
     */
    private inner class UI(
            var step: String,
            var warning: String? = null,
            var progress: Int? = null,
            var overallProgress: Int? = null
    ) {
        fun update() {
            // When a warning is set, it is placed on a new line after the step text.
            val descriptionFull = if (warning == null) step else step + "\r\n" + warning
            this@TMD5ProtoReadDS1995Job.update(dialog.copy(jobName = MessageFormat.format(strJobName), operationName = descriptionFull, progress = progress, overallProgress = overallProgress))
        }
    }

    /**
     * equals and hashCode are overridden so that two packets compare by array contents, since data
     * class defaults compare the array reference.
     */
    private data class Packet(val offset: Int, val pack: ByteArray) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Packet

            if (offset != other.offset) return false
            if (!pack.contentEquals(other.pack)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = offset
            result = 31 * result + pack.contentHashCode()
            return result
        }
    }

    // Пакет: смещение в байтах 2..3, данные в байтах 4..35
    private suspend fun nextPacket(firstPacket: ByteArray, isFirstPacket: Boolean): Packet {
        // The first packet is never requested from the device; its data comes from the opening
        // event, and its offset is fixed at 0 whatever bytes 2 to 3 hold.
        if (isFirstPacket) {
            return Packet(0, firstPacket.copyOfRange(4, 4 + 32))
        } else {
            // The wait for a reply starting with the packet-start prefix, with a 15000 timeout, is
            // prepared before the request is written and awaited after it.
            val token = prepareForEvent { waitStartingWithResponse(TMD5Protocol.DS1995_PACKET_START, 15000) }
            write(TMD5Protocol.DS199X_REQUEST_NEXT_PACKET)
            val data = token.await()
            // The two offset bytes are read as a signed big-endian number, so bytes 0x00 0x20 give
            // an offset of 32.
            val offset = BigInteger(data.copyOfRange(2, 4)).toInt()
            return Packet(offset, data.copyOfRange(4, 4 + 32))
        }
    }
}
