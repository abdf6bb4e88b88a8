package ru.sylarix.express.hardware.kco.impl.ble.shared.mifare

import java.security.SecureRandom
import java.text.MessageFormat
import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

/**
 * Writes a MIFARE Classic 1K key whose sectors are not all known, one sector at a time: each
 * valid sector (flag 1 after its 64 bytes in the dump) is sent as a sector key and written before
 * the next. With [closeUntrusted] the sectors that are not valid are written too, with their
 * trailer keys A and B set to [userKey], or to a random key when none is given, so that they are
 * closed to anyone else.
 */
class WriteMifare1kSectorBySectorJob(
    private val key: KeysModel,
    private val closeUntrusted: Boolean,
    private val userKey: ByteArray?,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
    taskProcessor: Iterable<JobFlowProvider.StateProcessor<WriteMifare1kSectorBySectorJob.Result>> = LinkedList()
) : Gen3DuplicatorJobProvider<WriteMifare1kSectorBySectorJob.Result>(type, priority, uuid, taskProcessor) {

    class Result(override val allOk: Boolean) : JobFlowProvider.Result(), JobResult.AllOK

    private val strJobName by lazy { getStr(R.string.w_mf_classic_writing_mf_tag) }
    private val strWrongKeyProvidedPattern by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_wrong_key) }
    private val strDumpNotSet by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_dump_not_set) }
    private val strSectorPattern by lazy { getStr(R.string.w_mf_classic_writing_sector_pattern) }
    private val strFailedToWriteMessage by lazy { getStr(R.string.w_mf_classic_writing_mf_tag_error) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        if (key.keyType != Key.Mifare1k.sqlId && key.keyType != Key.MifareClassic.sqlId) {
            throw IllegalArgumentException(MessageFormat.format(strWrongKeyProvidedPattern, key.keyType))
        }
        val dump = key.dump ?: throw IllegalArgumentException(strDumpNotSet)
        require(dump.size >= SECTORS * SECTOR_SIZE) { "Wrong MIFARE Classic dump size: ${dump.size}" }
        userKey?.let { require(it.size == 6) { "Wrong crypto key size: ${it.size}" } }

        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD, jobName = strJobName))
        notifyUIStarted()
        showDialog()

        val closingKey = userKey ?: ByteArray(6).also { SecureRandom().nextBytes(it) }
        val sectors = (0 until SECTORS).filter { closeUntrusted || isValid(dump, it) }
        sectors.forEachIndexed { done, sector ->
            update(dialog.copy(
                operationName = MessageFormat.format(strSectorPattern, sector),
                progress = done,
                overallProgress = sectors.size
            ))
            val sectorDump = sectorKeyDump(dump, sector, if (isValid(dump, sector)) null else closingKey)
            gen3Protocol.sendDump(this@WriteMifare1kSectorBySectorJob, null, sectorDump, Key.MFSector.sqlId)
            val written = gen3Protocol.classic.awaitSectorWrittenConfirmation(this@WriteMifare1kSectorBySectorJob)
            if (written !is CommandResult.OK || !written.result) {
                throw JobFlowProvider.EndpointThrowable(strJobName, strFailedToWriteMessage)
            }
        }
        emit(Result(true))
    }

    companion object {
        private const val SECTORS = 16
        private const val SECTOR_SIZE = 65
        private val DEFAULT_ACCESS_BITS = byteArrayOf(0xFF.toByte(), 0x07, 0x80.toByte(), 0x69)

        private fun isValid(dump: ByteArray, sector: Int) = dump[sector * SECTOR_SIZE + 64] == 1.toByte()

        /**
         * The sector key (`sector` and its 64 bytes) of [sector] of the 1K [dump]; with
         * [closingKey] its trailer gets that key as key A and key B.
         */
        internal fun sectorKeyDump(dump: ByteArray, sector: Int, closingKey: ByteArray?): ByteArray {
            val sectorDump = byteArrayOf(sector.toByte()) + dump.copyOfRange(sector * SECTOR_SIZE, sector * SECTOR_SIZE + 64)
            if (closingKey != null) {
                closingKey.copyInto(sectorDump, 1 + 48)
                DEFAULT_ACCESS_BITS.copyInto(sectorDump, 1 + 54)
                closingKey.copyInto(sectorDump, 1 + 58)
            }
            return sectorDump
        }
    }
}
