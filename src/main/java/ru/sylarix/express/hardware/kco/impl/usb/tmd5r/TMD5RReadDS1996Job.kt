/*
 * Reads a DS1996 key dump from a TMD-5R over USB and turns it into a stored key. The flow first
 * checks the two triggering events. It then assembles the dump from 32-byte packets: the first
 * comes from firstPacketEvent, and each later one is requested with writeUsb and awaited as a
 * notification. Progress is pushed to the job dialog through the inner UI helper on each loop
 * turn. The finished KeysModel is published to lastReceivedKey and keyDiffFacade on the main
 * dispatcher and returned in a successful Result.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.math.BigInteger
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.asUsbTMD5R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Job for reading a DS1996 key dump from the TMD5R
 *
 * @param ds1996ReadEvent event carrying the DS1996 key code
 * @param firstPacketEvent first packet of DS1996 dump
 */
class TMD5RReadDS1996Job(
        val ds1996ReadEvent: ByteArray,
        val firstPacketEvent: ByteArray,

        type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
        priority: Int = 500,
        uuid: UUID = UUID.randomUUID(),
        stateProcessors: Iterable<JobFlowProvider.StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RReadDS1996Job.Result>(type, priority, uuid, stateProcessors) {
    /**
     * These lateinit fields are filled by the inject call in init, so none may be read before it
     * runs.
     */
    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData
    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade
    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    /**
     * Lazy, so the string resources are read at first use rather than during construction.
     */
    private val strJobName by lazy { getStr(R.string.tmd5r_read_ds1996_title) }
    private val strMessage by lazy { getStr(R.string.tmd5r_read_ds1996_message) }

    init {
        // Injection must come before setTag, because l is lateinit and is only assigned by this
        // call.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(
                type = JobDialogLiveData.Type.DOWNLOAD
        ))
        notifyUIStarted()

        // Ensure preconditions
        if (!firstPacketEvent.startsWith(USBTMD5R.DS1996_FIRST_READ)) {
            emit(Result(false))
            return@flow
        }
        if (!ds1996ReadEvent.startsWith(USBTMD5R.DS1996_CODE_READ)) {
            emit(Result(false))
            return@flow
        }

        showDialog()
        val ui = UI(strJobName)
        ui.update()

        // The key code is bytes 3 to 10 of the read event, eight bytes in all, stored in reversed
        // order.
        val code = ds1996ReadEvent.copyOfRange(3, 11).reversedArray()

        val dump = ByteArray(Key.DS1996.dumpLength!!)
        var offset = 0
        var isFirstPacket = true
        // The loop ends only once a packet reports offset dumpLength - 32, the slot that fills the
        // tail of the buffer. Each packet is written where its own offset says, not in arrival
        // order.
        while (offset != Key.DS1996.dumpLength!! - 32) {
            ui.overallProgress = Key.DS1996.dumpLength!!
            // Progress shows the offset of the last packet received, measured against the full
            // dump length.
            ui.progress = offset
            ui.step = MessageFormat.format(strMessage)
            ui.update()

            val packet = nextPacket(firstPacketEvent, isFirstPacket)
            dump.put(packet.pack, packet.offset)
            offset = packet.offset

            isFirstPacket = false
        }

        val keysModel = KeysModel().apply {
            keyType = Key.DS1996.sqlId
            this.code = code
            // A copy is stored so the model does not share the working buffer.
            this.dump = dump.copyOf()
        }

        // The live data and the key facade are updated on the main dispatcher. lastReceivedKey
        // gets a clone, so later changes to keysModel do not reach it.
        withContext(Dispatchers.Main) {
            lastReceivedKey.value = HWKey.Generic(keysModel.clone())

            keyDiffFacade.addKeyFromDevice(keysModel, "TMD-5R")
        }

        if (device.asUsbTMD5R() != null) { // is this device
            deviceSpinnerLiveData.navigateTMD5RDuplicator()
        }

        emit(Result(true, keysModel = keysModel))
    }

    private suspend fun nextPacket(firstPacket: ByteArray, isFirstPacket: Boolean): Packet {
        if (isFirstPacket) {
            return Packet(0, firstPacket.copyOfRange(4, 4 + 32))
        } else {
            // The wait is registered before the request is written, so a fast reply is not missed.
            // The wait is given a limit of 15 000 ms.
            val result = prepareForEvent {
                waitForStartsWithNotification(
                        USBTMD5R.DS1996_PACKET_START,
                        15_000
                )
            }
            writeUsb(USBTMD5R.DS199X_REQUEST_NEXT_PACKET)
            val res = result.await()
            // Bytes 2 and 3 hold the offset, big-endian; for example, 0x01 0x20 gives 288. The 32
            // data bytes follow from byte 4.
            val offset = BigInteger(res.copyOfRange(2, 4)).toInt()
            return Packet(offset, res.copyOfRange(4, 4 + 32))
        }
    }

    override fun jobName() = "Receiving DS1996 dump..."

    private data class Packet(
            val offset: Int,
            val pack: ByteArray
    ) {
        /**
         * ByteArray compares by identity, so equals and hashCode are written out to compare packet
         * contents instead.
         */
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

    /**
     * keysModel is set only on success; every failed Result carries null.
     */
    data class Result(
            override val allOk: Boolean,

            val keysModel: KeysModel? = null
    ) : JobFlowProvider.Result(),
            JobResult.AllOK

    /**
     * Holds the dialog text and progress between updates. update pushes them all at once, and when
     * warning is set it is appended on a new line after step.
     */
    private inner class UI(
            var step: String,
            var warning: String? = null,
            var progress: Int? = null,
            var overallProgress: Int? = null
    ) {
        fun update() {
            update(dialog.copy(
                    jobName = MessageFormat.format(strJobName),
                    operationName = if (warning == null) step else step + "\r\n" + warning,
                    progress = progress,
                    overallProgress = overallProgress
            ))
        }
    }
}
