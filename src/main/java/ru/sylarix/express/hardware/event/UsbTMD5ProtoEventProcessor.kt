/*
 * Turns raw byte events from a USB TMD5-protocol device into jobs, toasts or device state changes.
 * processEvent checks each event against TMD5Protocol prefixes and then fixed header bytes, in a
 * set order, and the first match wins. DS1996 and DS1995 reads arrive as two events: a code-read
 * event is stored in a per-type pair object, and a later first-read packet combines with it to
 * start a read job. Write results become toast jobs. Any event left unmatched is tried as a mode
 * change, which is applied to the device and published to the view model on the main dispatcher.
 */
package ru.sylarix.express.hardware.event

import android.content.Context

import java.text.MessageFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.impl.ui.ToastNotificationJob
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoReadDS1995Job
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoReadDS1996Job
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoReadTM2004Job
import ru.sylarix.express.hardware.kco.impl.usb.tmd5proto.TMD5ProtoReceiveSimpleCodeJob
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.LastWrittenKey
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

class UsbTMD5ProtoEventProcessor(
    override val deviceViewModel: CompatibleDeviceViewModel,
    override val l: ILogger,
    override val jobManager: JobManager,
    override val lastReceivedKey: LastReceivedKey,
    override val deviceSpinnerLiveData: MainDeviceLiveData,
    override val lastWrittenKey: LastWrittenKey,
    override val keyDiffFacade: KeyDiffFacade,
    override val context: Context
) : IDeviceEventProcessor {

    /**
     * Holds a code-read event and its first-read packet. equals and hashCode are overridden to
     * compare array contents, because the generated data-class versions would compare ByteArray
     * references.
     */
    data class DS1996ReadEvent(var ds1996CodeRead: ByteArray? = null, var ds1996PacketReceived: ByteArray? = null) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DS1996ReadEvent

            // Two nulls count as equal, but null on only one side does not; the packet field
            // follows the same rule.
            if (ds1996CodeRead != null) {
                if (other.ds1996CodeRead == null) return false
                if (!ds1996CodeRead.contentEquals(other.ds1996CodeRead)) return false
            } else if (other.ds1996CodeRead != null) return false
            if (ds1996PacketReceived != null) {
                if (other.ds1996PacketReceived == null) return false
                if (!ds1996PacketReceived.contentEquals(other.ds1996PacketReceived)) return false
            } else if (other.ds1996PacketReceived != null) return false

            return true
        }

        override fun hashCode(): Int {
            // A null array contributes 0 to the hash before the 31 multiplier is applied.
            var result = ds1996CodeRead?.contentHashCode() ?: 0
            result = 31 * result + (ds1996PacketReceived?.contentHashCode() ?: 0)
            return result
        }
    }

    /**
     * Lazy delegates resolve these strings from context on first use rather than when the
     * processor is constructed.
     */
    private val strWorkpieceContainsSameCode: String by lazy { context.getString(R.string.tmd5r_workpiece_contains_same_code) }
    private val strWorkpieceWriteError: String by lazy { context.getString(R.string.tmd5r_workpiece_write_error) }
    private val strUnknownKeyWritten: String by lazy { context.getString(R.string.tmd5r_workpiece_unknown_key_written) }
    private val strKeyWrittenFull: String by lazy { context.getString(R.string.tmd5r_workpiece_key_written_pattern_full) }
    private val strKeyWrittenShort: String by lazy { context.getString(R.string.tmd5r_workpiece_key_written_pattern_short) }

    /**
     * Keeps the latest DS1996 code-read event between processEvent calls until its packet arrives.
     */
    private val ds1996ReadEvent = DS1996ReadEvent()

    /**
     * The same pairing for DS1995 reads.
     */
    private val ds1995ReadEvent = DS1996ReadEvent()

    override suspend fun processEvent(event: ByteArray) {
        // Throws IllegalArgumentException when the view model holds no USB TMD5 device, before any
        // event is examined, even for event types that never use device.
        val device = requireNotNull(deviceViewModel.asUsbTMD5Proto)

        if (event.startsWith(TMD5Protocol.TM2004_READ_EVENT))
            jobManager.startJob(TMD5ProtoReadTM2004Job(event))
        else if (event.startsWith(TMD5Protocol.DS1996_CODE_READ)) {
            ds1996ReadEvent.ds1996CodeRead = event
            // Clearing the packet means a new code read waits for a fresh first-read packet
            // instead of pairing with an earlier one.
            ds1996ReadEvent.ds1996PacketReceived = null
        }
        else if (event.startsWith(TMD5Protocol.DS1995_CODE_READ)) {
            ds1995ReadEvent.ds1996CodeRead = event
            ds1995ReadEvent.ds1996PacketReceived = null
        }
        else if (event.startsWith(TMD5Protocol.DS199X_MODE_SWITCHED)) {
            // Mode switch acknowledgement needs no handling
        }
        else if (event.startsWith(TMD5Protocol.DS1996_FIRST_READ)) {
            ds1996ReadEvent.ds1996PacketReceived = event
            // The job gets copies of the stored arrays, separate from the fields that later events
            // overwrite.
            val code = ds1996ReadEvent.ds1996CodeRead?.copyOf()
            val packet = ds1996ReadEvent.ds1996PacketReceived?.copyOf()
            // A first-read packet that arrives before any code read starts nothing; the next code
            // read then clears that packet.
            if (null != code && null != packet)
                jobManager.startJob(TMD5ProtoReadDS1996Job(code, packet))
        }
        else if (event.startsWith(TMD5Protocol.DS1995_FIRST_READ)) {
            ds1995ReadEvent.ds1996PacketReceived = event
            val code = ds1995ReadEvent.ds1996CodeRead?.copyOf()
            val packet = ds1995ReadEvent.ds1996PacketReceived?.copyOf()
            if (null != code && null != packet)
                jobManager.startJob(TMD5ProtoReadDS1995Job(code, packet))
        }
        else if (event[0] == 0x55.toByte() && event[1] == 0x01.toByte())
            jobManager.startJob(TMD5ProtoReceiveSimpleCodeJob(event))
        else if (event[0] == 0x55.toByte() && event[1] == 0x08.toByte() && event[2] == 0x4A.toByte())
            jobManager.startJob(ToastNotificationJob(strWorkpieceContainsSameCode))
        else if (event[0] == 0x55.toByte() && event[1] == 0x09.toByte())
            jobManager.startJob(ToastNotificationJob(strWorkpieceWriteError))
        else if (event[0] == 0x55.toByte() && event[1] == 0x04.toByte()) {
            // Byte 2 selects the key type, byte 4 the workpiece type, and bytes 6 through 13 carry
            // up to eight code bytes.
            val deviceId = event[2]
            val keyCode = event.copyOfRange(6, 14)
            val keyWorkpieceId = event[4]

            val key = Key.keyForDeviceId(deviceId)
            if (key is Key.UnknownKey)
                jobManager.startJob(ToastNotificationJob(strUnknownKeyWritten))
            else {
                // Trims the code to the key's length, so a key with codeLength 6 keeps event bytes
                // 6 through 11.
                val actualKeyCode = keyCode.copyOfRange(0, key.codeLength)
                // When the lookup yields null, the short pattern without a workpiece name is used
                // below.
                val message = TMD5Protocol.KEY_WORKPIECE_TYPES[keyWorkpieceId.toInt()]
                lastWrittenKey.submit(0)
                jobManager.startJob(ToastNotificationJob(
                    if (null != message)
                        MessageFormat.format(strKeyWrittenFull, key.localizedName(context), actualKeyCode.toPrettyString(), message)
                    else
                        MessageFormat.format(strKeyWrittenShort, key.localizedName(context), actualKeyCode.toPrettyString())
                ))
            }



        } else {
            // The fallback for every unmatched event: bytes that do not parse as a mode are
            // ignored silently.
            val mode = TMD5Protocol.modeFromBytes(event)
            if (mode is TMD5Protocol.Mode.NotAMode)
                return
            else {
                // The device is changed before it is published, so observers receive the new mode.
                device.applyMode(mode)
                // update runs on the main dispatcher, and withContext suspends processEvent until
                // it finishes.
                withContext(Dispatchers.Main) {
                    deviceViewModel.update(device)
                }
            }
        }
    }
}
