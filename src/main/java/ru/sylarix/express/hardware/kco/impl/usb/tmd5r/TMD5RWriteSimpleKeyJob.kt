/*
 * Writes one simple key code to a TMD5R device over USB as a flow that emits a single Result. It
 * checks the key type against the device's supported list, builds a write command, sends it and
 * waits for an all-OK reply. It then requests the device state, applies the decoded mode to the
 * device, and fails unless that mode is Write. Failures are thrown rather than emitted, so a
 * Result is only emitted with allOk true.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r

import java.util.LinkedList
import java.util.UUID
import kotlin.math.min

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol as USBTMD5R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key
import ru.sylarix.keys.crc.CRC8Dallas

class TMD5RWriteSimpleKeyJob(
    val key: KeysModel,
    type: Type = Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<StateProcessor<Result>> = LinkedList()
) : TMD5RJobFlowProvider<TMD5RWriteSimpleKeyJob.Result>(type, priority, uuid, stateProcessors) {

    //<editor-fold desc="Locale Strings">
    private val strErrorTitle: String by lazy { getStr(R.string.tmd5r_simple_key_write_error_title) }
    private val strError1: String by lazy { getStr(R.string.tmd5r_simple_key_write_error_1) }
    private val strError2: String by lazy { getStr(R.string.tmd5r_simple_key_write_error_2) }
    //</editor-fold>

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
        notifyUIStarted()

        // Write simple key
        val keyType = Key.keyForDatabaseId(key.keyType)
        val isSupported = requireTMD5R().supportedSimpleKeys.contains(keyType)
        if (!isSupported)
            throw IllegalArgumentException("Key ${keyType.localizedName(dependencies.context)} not supported by TMD5R!")
        // Electra commands carry the full code reversed after the three header bytes, with no
        // fixed length and no CRC.
        val writeSimpleCommand: ByteArray = if (keyType is Key.Electra) {
            byteArrayOf(0xAA.toByte(), 0x02.toByte(), keyType.deviceId.toByte()) +
                    key.code.reversedArray()
        } else {
            // Other types use a fixed 12-byte command: three header bytes, an 8-byte code field
            // that starts zeroed, and a trailing CRC byte.
            val keyCode = ByteArray(8)
            // At most 8 code bytes are taken, so a codeLength of 10 still uses only bytes 0..7,
            // reversed.
            keyCode.put(key.code.copyOfRange(0, min(keyType.codeLength, 8)).reversedArray())
            val command = byteArrayOf(0xAA.toByte(), 0x02.toByte(), keyType.deviceId.toByte()) + keyCode + byteArrayOf(0x00.toByte())
            // The trailing byte carries the CRC8 of the first 11 bytes
            CRC8Dallas(false).apply {
                reset(); update(command.copyOfRange(0, 11))
            }.also {
                // This overwrites the zero placeholder appended after the code field.
                command[11] = it.value.toByte()
            }
            command
        }
        // The awaiter is prepared before the write so that the reply to this command can be
        // caught.
        val readResulteventAwaiter = prepareForEvent { waitForAnyNotification() }
        writeUsb(writeSimpleCommand)
        val writeResult: ByteArray = readResulteventAwaiter.await()
        // Any reply that does not start with the all-OK prefix counts as a failed write.
        if (!writeResult.startsWith(USBTMD5R.RES_ALL_OK))
            throw EndpointThrowable(strErrorTitle, strError1)
        // Update device state
        val device = requireTMD5R()
        val deviceStateAwaiter = prepareForEvent { waitForAnyNotification() }
        writeUsb(USBTMD5R.REQ_DEVICE_STATE)
        val deviceStateBytes = deviceStateAwaiter.await()
        val mode = USBTMD5R.modeFromBytes(deviceStateBytes).also {
            // A Write mode gets forceStamp set to the current time before it is applied.
            if (it is USBTMD5R.Mode.Write)
                it.forceStamp = System.currentTimeMillis()
        }
        // The mode is applied and the device updated before the check, so the device holds the
        // reported state even when the job then fails.
        device.applyMode(mode)
        updateDevice(device)
        if (mode !is USBTMD5R.Mode.Write)
            throw EndpointThrowable(strErrorTitle, strError2)
        emit(Result(true))
    }

    override fun jobName() = "TMD5R: write simple code"

    //<editor-fold desc="Results">
    data class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK
    //</editor-fold>
}
