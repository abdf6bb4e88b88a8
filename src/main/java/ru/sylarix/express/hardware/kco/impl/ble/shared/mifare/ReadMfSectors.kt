/*
 * Reads a set of MIFARE Classic sectors over a BLE reader and reports progress as a flow of
 * results. provideFlow picks a sector reader from the connected device and walks the configured
 * sectors in order. For each sector it tries key A first and falls back to key B only when key A
 * gave no dump. After a successful read it fills an all-zero key slot in the dump with the key the
 * caller supplied. Dumps collect in readSectors, and status lines collect in uiStrings under the
 * current sector's index, until a single Finished closes the stream.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.mifare

import android.util.SparseArray
import androidx.core.util.forEach
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.BleJobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.smkey.SMKeyReadMifareSector
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.TMD5SReadMifareSector
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.asString
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil

/**
 * Reads all sectors of [sectorsToRead] in a plain sequence.
 * If [sectorsToRead] is empty, only the finished result is sent.
 */
class ReadMfSectors(
        private val jobProvider: BleJobFlowProvider<*>,
        private val sectorsToRead: SparseArray<MFSectorCryptoConf>,
        /**
         * Android representation of SM Key or TN-D5S
         */
        private val deviceViewModel: CompatibleDeviceViewModel) {

    /**
     * Values the flow sends: any number of InProgress, then one Finished, or the flow fails with
     * an exception instead.
     */
    sealed class Result {
        /**
         * deviceKeyType comes from the last successful read. progress is the last processed index,
         * so three sectors give progress 2 and overall 3.
         */
        class Finished(val deviceKeyType: Int,
                       val dialogString: String,
                       val readSectors: SparseArray<ByteArray>,
                       val progress: Int,
                       val overall: Int) : Result()
        /**
         * readSectors is the same instance this reader keeps filling, so an earlier InProgress
         * also shows sectors stored after it was sent.
         */
        class InProgress(val dialogString: String,
                         val readSectors: SparseArray<ByteArray>,
                         val progress: Int,
                         val overall: Int,
                         /**
                          * Whether last sector key pair was skipped from reading
                          */
                         val skipped: Boolean) : Result()
        class Error(val errorStr: String?, val tr: Throwable?) : Result()
    }

    /**
     * Texts are fetched from jobProvider on first use and then reused.
     */
    private val strSectorRead by lazy {
        jobProvider.getStr(R.string.med_rms_sector_read)
    }
    private val strMoveTag by lazy {
        jobProvider.getStr(R.string.med_rms_move_tag_to_the_reader)
    }
    private val strIE by lazy {
        jobProvider.getStr(R.string.med_rms_ie)
    }
    private val strSkippedNoCryptoKeys by lazy {
        jobProvider.getStr(R.string.med_rms_sector_skipped_ck_not_provided)
    }
    /**
     * Shared between provideFlow and inProgress across the whole run; provideFlow resets only
     * overall, not readSectors or uiStrings.
     */
    private var progress = 0
    private var readSectors = SparseArray<ByteArray>()
    private val uiStrings = SparseArray<String>()
    private var overall = 0

    @ExperimentalCoroutinesApi
    fun provideFlow(suppressReadTimeouts: Boolean = false): Flow<Result> = channelFlow {
        overall = sectorsToRead.size()
        var counter = -1
        // Only the BLE SM Key and TM-D5S backends are supported; any other device fails the flow
        // before anything is sent.
        val reader: MifareSectorReader = when  {
            deviceViewModel.asBleSMKey != null -> {
                SMKeyReadMifareSector(jobProvider)
            }
            deviceViewModel.asBleTMD5S != null -> {
                TMD5SReadMifareSector(jobProvider)
            }
            else -> throw IllegalStateException("Illegal state: no SMKey or TND-5S connection object exists!")
        }
        // This stays Key.MFSector.deviceId unless a key A or key B read succeeds.
        var deviceKeyType = Key.MFSector.deviceId
        sectorsToRead.forEach { sectorId, sectorConf ->
            counter++
            progress = counter
            val sector = sectorConf.sector
           // With neither key there is nothing to read: one skipped message is sent and the loop
           // moves to the next entry.
           if (sectorConf.keyA == null && sectorConf.keyB == null) {
                send(inProgress(
                        MessageFormat.format(strSkippedNoCryptoKeys, sectorConf.sector),
                        true))
               return@forEach
            }
            try {
                var deviceSectorDump: ByteArray? = null
                if (sectorConf.keyA != null) {
                    val alive = AtomicBoolean(true)
                    send(inProgress(
                            MessageFormat.format(strMoveTag, sector), false))
                    // Loops until a terminal result. A Timeout result keeps alive true, so the
                    // same read is retried.
                    while(alive.get()) {
                        try {
                            val result = reader.readSector(sector, sectorConf.keyA)
                            when (result) {
                                is MifareSectorReader.Result.Timeout -> {
                                    send(inProgress(result.str, false))
                                }
                                is MifareSectorReader.Result.CriticalError -> {
                                    throw JobFlowProvider.ErrorThrowable(result.str, result.tr)
                                }
                                is MifareSectorReader.Result.Error -> {
                                    // A plain Error gives up on key A and leaves the dump null, so
                                    // key B is tried next if it was given.
                                    alive.set(false)
                                    delay(1000)
                                    send(inProgress(result.str, true))
                                }
                                is MifareSectorReader.Result.Success -> {
                                    deviceKeyType = result.sectorKeyType
                                    deviceSectorDump = result.sector
                                    send(inProgress(
                                            MessageFormat.format(strSectorRead, sector),
                                            false))
                                    alive.set(false)
                                }
                            }
                        } catch (e: TimeoutCancellationException) {
                            if (suppressReadTimeouts) {
                                // With suppression on, a cancelled-by-timeout read is retried
                                // rather than failing the flow.
                                continue
                            } else {
                                throw e
                            }
                        }
                    }
                }
                // If the let body yields null because keyB is absent, the elvis branch runs, but
                // it then does nothing because keyB is also null there.
                deviceSectorDump?.let {
                    // Sector was read with key A: fill an empty B key
                    // position of the dump with the provided B key
                    sectorConf.keyB?.let {
                        // Changes the dump in place, at indexes 58 to 63, so keyB must hold at
                        // least six bytes.
                        val newDump = copyBKeyTiAReadDump(requireNotNull(deviceSectorDump), it)
                        deviceSectorDump = newDump
                    }
                } ?: sectorConf.keyB?.let {
                    // A suppressed timeout ends reading with key B
                    try {
                        var alive = AtomicBoolean(true)
                        send(inProgress(
                                MessageFormat.format(strMoveTag, sector),
                                false))
                        while(alive.get()) {
                            val result = reader.readSector(sector, it)
                            when (result) {
                                is MifareSectorReader.Result.Timeout -> {
                                    send(inProgress(result.str, false))
                                }
                                is MifareSectorReader.Result.CriticalError -> {
                                    throw JobFlowProvider.ErrorThrowable(result.str, result.tr)
                                }
                                is MifareSectorReader.Result.Error -> {
                                    alive.set(false)
                                    delay(1000)
                                    send(inProgress(result.str, true))
                                }
                                is MifareSectorReader.Result.Success -> {
                                    deviceKeyType = result.sectorKeyType
                                    // Restores key A from the caller into the dump if the device
                                    // reported it as zeros.
                                    deviceSectorDump = copyAKeyToBReadDump(result.sector, sectorConf.keyA)
                                    send(inProgress(
                                            MessageFormat.format(strSectorRead, sector),
                                            false))
                                    alive.set(false)
                                }
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        if (!suppressReadTimeouts) {
                            throw e
                        }
                    }
                }
                deviceSectorDump?.let {
                    // Keyed by the sector number from the config, not by the SparseArray key.
                    readSectors.put(sectorConf.sector.toInt(), it)
                }
                // Re-sends the last message stored for this sector, so the dialog ends on its
                // final status. strIE is used only if none was stored.
                send(inProgress(uiStrings[progress] ?: strIE, false))
            } catch (e: Throwable) {
                e.printStackTrace()
                throw e
            }
        }
        send(Result.Finished(
                deviceKeyType,
                uiStrings.asString(),
                readSectors,
                progress,
                overall))
    }

    /**
     * In a 64-byte sector dump the trailer is the last 16 bytes. Key B sits at 58 to 63 and is
     * overwritten only when all six bytes are zero, so a real key read from the tag is kept.
     */
    private fun copyBKeyTiAReadDump(
            readDump: ByteArray,
            keyParamBNullable: ByteArray?): ByteArray {
        keyParamBNullable?.let {
            val potentialKeyB = readDump.copyOfRange(58, 64)
            if (potentialKeyB.all { it.toInt() == 0 }) {
                // Device sent zeros in place of B key. Fill it
                // with key image provided by user.
                readDump[58] = it[0]
                readDump[59] = it[1]
                readDump[60] = it[2]
                readDump[61] = it[3]
                readDump[62] = it[4]
                readDump[63] = it[5]
            }
        }
        return readDump
    }

    /**
     * Mirror of the key B copy for key A at indexes 48 to 53, checked through MifareClassicUtil
     * and filled only when all zero and a key A was configured.
     */
    private fun copyAKeyToBReadDump(
            readDump: ByteArray,
            keyParamANullable: ByteArray?): ByteArray {
        keyParamANullable?.let {
            val potentialKeyA = MifareClassicUtil.getAKeyFromDeviceSector(readDump)
            if (potentialKeyA.all { it.toInt() == 0 }) {
                // Device sent zeros in place of A key. Fill it
                // with key image provided by user.
                readDump[48] = it[0]
                readDump[49] = it[1]
                readDump[50] = it[2]
                readDump[51] = it[3]
                readDump[52] = it[4]
                readDump[53] = it[5]
            }
        }
        return readDump
    }

    private fun inProgress(
            dialogString: String,
            skipped: Boolean): Result.InProgress {
        // Overwrites the previous message for the current sector, so uiStrings keeps only the
        // newest line for each sector index.
        uiStrings.put(progress, dialogString)
        return Result.InProgress(
                uiStrings.asString(),
                readSectors,
                progress,
                overall,
                skipped)
    }
}
