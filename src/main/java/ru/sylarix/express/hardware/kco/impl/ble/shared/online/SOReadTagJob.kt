/*
 * Reads a MIFARE Classic tag through the Gen3 device and turns the sector dump into a KeysModel,
 * reporting progress as a flow of ReadResult values. provideFlow first builds a per-sector crypto
 * configuration from ckSet, and stops with FatalError if any sector key is marked encrypted. It
 * then collects MifareClassicSectorReader's flow and passes its progress and errors on. On
 * Finished it switches the device to application mode before it builds the key and emits Success.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online

import android.util.SparseArray
import androidx.core.util.valueIterator
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.MFSectorCryptoConf
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.MifareClassicSectorReader
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifareClassicUtil
import ru.sylarix.keys.util.ck.IMifareClassicKeySet

class SOReadTagJob(
    private val ckSet: IMifareClassicKeySet,
    type: JobFlowProvider.Type = JobFlowProvider.Type.BACKGROUND,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<SOReadTagJob.ReadResult>(
    type, priority, uuid
) {

    internal val strReadingTag by lazy { getStr(R.string.smkon_mf1k_ocs_read_job_t) }
    private val strOneOfCKsIsEncrypted by lazy { getStr(R.string.smkon_mf1k_ocs_read_job_ck_encrypted_error) }

    internal val strFailedToReadTag by lazy { getStr(R.string.smkon_mf1k_ocs_read_job_ck_failed_to_read_tag) }

    override suspend fun provideFlow(): Flow<ReadResult> = flow {
        notifyUIStarted()

        // A Step is emitted before any work, so the UI shows the reading step even when
        // configuration fails right after it.
        emit(ReadResult.Step(strReadingTag))

        //Get sector readers configurations
        val sectors = SparseArray<MFSectorCryptoConf>()

        // One encrypted A or B key aborts the whole job; return@flow ends the builder, so the
        // sector reader is never created.
        ckSet.forEach {
            if (it.a?.encrypted == true || it.b?.encrypted == true) {
                emit(
                    ReadResult.FatalError(
                        strReadingTag,
                        null,
                        strOneOfCKsIsEncrypted
                    )
                ); return@flow
            }

            // A missing key falls back to six bytes of 0xFF, and copies are stored so the
            // configuration holds its own arrays; a repeated sector number replaces the earlier
            // entry in the SparseArray.
            val key_A = it.a?.cryptoKey ?: ByteArray(6) { 0xFF.toByte() }
            val key_B = it.b?.cryptoKey ?: ByteArray(6) { 0xFF.toByte() }

            sectors.put(
                it.sector,
                MFSectorCryptoConf(it.sector.toByte(), key_A.copyOf(), key_B.copyOf())
            )
        }

        //Read mifare classic sectors
        val mfReader = MifareClassicSectorReader(this@SOReadTagJob, sectors, dependencies.deviceViewModel)
        mfReader.provideFlow().collect { readerResult ->
            when (readerResult) {
                is MifareClassicSectorReader.Result.InProgress -> {
                    emit(ReadResult.Step(readerResult.dialogString))
                }

                is MifareClassicSectorReader.Result.Error -> {
                    // A null errorStr falls back to the generic failure text, and tr may be null.
                    emit(ReadResult.FatalError(strReadingTag, readerResult.tr, readerResult.errorStr ?: strFailedToReadTag))
                }
                is MifareClassicSectorReader.Result.Finished -> {
                    //Switch to application
                    gen3Protocol.switchToApplicationMode(this@SOReadTagJob)

                    //Build key from reading results
                    val key = when(readerResult.deviceKeyType) {
                        // The device key type id picks the conversion routine and the code length
                        // below; any other id throws and fails the flow.
                        Key.MFClassicSector.deviceId -> Key.MifareClassic
                        Key.MFSector.deviceId -> Key.Mifare1k
                        else -> throw IllegalArgumentException("Wrong key id: ${readerResult.deviceKeyType}")
                    }

                    // SparseArray values iterate in ascending sector-number order, so the dump is
                    // assembled sector by sector in that order.
                    val sectors = readerResult.readSectors.valueIterator().asSequence().toList().toTypedArray()

                    val binaryKey = if (key == Key.MifareClassic){
                        MifareClassicUtil.fromMFClassicSectors(true, *sectors)
                    } else {
                        MifareClassicUtil.fromMFSectors(true, *sectors)
                    }

                    val rrKey = KeysModel().also {
                        it.keyType = key.sqlId
                        // code is a prefix of the dump: 4 bytes for Mifare1k and 7 for
                        // MifareClassic, so the dump must be at least that long.
                        it.code = if (key == Key.Mifare1k) binaryKey.copyOfRange(0, 4)
                            else binaryKey.copyOfRange(0, 7)
                        it.dump = binaryKey
                    }

                    emit(ReadResult.Success(strReadingTag, rrKey))
                }
            }
        }
    }

    /**
     * step names the stage a result belongs to, so errors and success can be shown against the
     * step that produced them.
     */
    sealed class ReadResult(val step: String) : JobFlowProvider.Result() {
        class Step(step: String) : ReadResult(step)

        class FatalError(step: String, val tr: Throwable?, val msg: String) : ReadResult(step)

        class Success(step: String, val key: KeysModel) : ReadResult(step)
    }
}
