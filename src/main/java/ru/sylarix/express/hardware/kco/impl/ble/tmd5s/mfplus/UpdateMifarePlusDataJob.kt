package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus

import java.text.MessageFormat
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.hardware.state.MifarePlusKeysUpdateLiveData
import ru.sylarix.express.hardware.state.MifarePlusSectorUpdateLiveData
import ru.sylarix.express.hardware.state.TMD5SDuplicatorCurrentKeyLiveData
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.MifarePlusUtil

class UpdateMifarePlusDataJob(
    val currentSector: Int,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID()
) : Gen3DuplicatorJobProvider<UpdateMifarePlusDataJob.Result>(type, priority, uuid) {

    class Result(val key: KeysModel) : JobFlowProvider.Result()

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var mifarePlusSectorUpdateLiveData: MifarePlusSectorUpdateLiveData

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var tmd5SCurrentKeyLiveData: TMD5SDuplicatorCurrentKeyLiveData

    @Inject
    lateinit var mifarePlusKeysUpdateLiveData: MifarePlusKeysUpdateLiveData

    @Inject
    @field:Named("Notificator")
    lateinit var notificator: IUserNotificator<String>

    @Inject
    lateinit var l: ILogger

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        // The logger is lateinit, so the tag can only be set after injection.
        l.setTag(this::class.java.simpleName)
    }

    private val strJobName by lazy { getStr(R.string.tmd5s_job_update_mf_plus_job) }

    override fun jobName(): String {
        return "Receiving device dump..."
    }

    private var resultBytes = ByteArray(0)

    private val strUnexpectedResponse by lazy { getStr(R.string.kco_unexpected_response) }
    private val strNoMifareDump by lazy { getStr(R.string.tmd5s_job_update_mf_plus_job_no_dump) }
    private val strKeyDumpUpdated by lazy { getStr(R.string.tmd5s_job_update_mf_plus_job_key_dump_updated) }
    private val strKeysReceivedFromDevice by lazy { getStr(R.string.tmd5s_job_update_mf_plus_job_key_received) }
    private val strNoMifareKeys by lazy { getStr(R.string.tmd5s_job_update_mf_plus_job_no_keys) }
    private val strNoDump by lazy { getStr(R.string.tmd5s_duplicator_mifare_plus_no_key) }
    private val strWarn by lazy { getStr(R.string.cs_warning_title) }

    private var keyName: String? = null

    override suspend fun provideFlow(): Flow<Result> {
        return flow {
            notifyUIStarted()
            showDialog()
            val ui = UI().apply { update() }
            val p = gen3Protocol
            val data =
                p.requestLoadDump(
                    this@UpdateMifarePlusDataJob,
                    { progress, overallProgress ->
                        ui.overallProgress = overallProgress
                        ui.progress = progress
                        ui.update()
                    },
                    setOf(Key.MFPlus7BSector.deviceId, Key.MFPlus4BSector.deviceId)
                )
            var key: Key? = null
            var dump: ByteArray? = null
            when (data) {
                is BigDataResult.NotBigData -> {
                    when (data.status) {
                        // OTHER_KEY_REQUESTED and NO_DUMP only notify. Key and dump stay null, so
                        // execution continues into the key-only branch rather than ending here.
                        BigDataResult.Status.OTHER_KEY_REQUESTED -> {
                            withContext(Dispatchers.Main) {
                                notificator.notifyUser(strNoMifareDump)
                            }
                        }
                        BigDataResult.Status.NO_DUMP -> {
                            withContext(Dispatchers.Main) {
                                notificator.notifyUser(strNoDump)
                            }
                        }
                        else -> throw JobFlowProvider.EndpointThrowable(
                            strWarn,
                            MessageFormat.format(strUnexpectedResponse, data.packet.toPrettyString())
                        )
                    }
                }
                is BigDataResult.Data -> {
                    when (data.bigData.dataType) {
                        Key.MFPlus7BSector.deviceId -> {
                            keyName = Key.MFPlus7B1K.localizedName(dependencies.context)
                            key = Key.MFPlus7B1K
                            update(dialog.copy(jobName = strJobName))
                            dump = data.bigData.bytes
                        }
                        Key.MFPlus4BSector.deviceId -> {
                            keyName = Key.MFPlus4B1K.localizedName(dependencies.context)
                            key = Key.MFPlus4B1K
                            update(dialog.copy(jobName = strJobName))
                            dump = data.bigData.bytes
                        }
                        else -> {
                            // An unknown data type also leaves key null and leads to the key-only
                            // branch.
                            withContext(Dispatchers.Main) {
                                notificator.notifyUser(strNoMifareDump)
                            }
                        }
                    }
                }
            }
            // Only a 65-byte MF Plus dump takes the sector path: 64 bytes of sector data plus a
            // trailing byte at index 64. Any other outcome, including the notify-only cases above,
            // falls through to the key-only branch below.
            if ((key is Key.MFPlus7B1K || key is Key.MFPlus4B1K) && dump?.size == 65) {
                val sector = resultBytes[64].toInt()
                // Device requests are spaced by 100 ms. The key-only branch keeps the same pacing.
                delay(100)
                var activeCryptoKeys = tmd5sProtocol
                    .plus
                    .getMifarePlusCryptoKeys(this@UpdateMifarePlusDataJob, true, sector)
                    ?: defaultPlusKeys(sector)
                // There is one slot per sector, indexed by the sector the device reports. A sector
                // outside 0..15 throws on assignment.
                val keysArray = arrayOfNulls<HWKey.MifareWriteKeyPair>(16)
                delay(100)
                // This is a second read of the same sector. Unlike the first, it has no default,
                // so a null result leaves its slot in keysArray empty.
                val testCryptoKeys = tmd5sProtocol
                    .plus
                    .getMifarePlusCryptoKeys(this@UpdateMifarePlusDataJob, true, sector)
                delay(100)
                testCryptoKeys?.let {
                    keysArray[it.sector] =
                        HWKey.MifareWriteKeyPair(it.keyA, it.keyB)
                }
                // Keys reported for a different sector are replaced by the all-0xFF defaults for
                // the requested sector.
                if (activeCryptoKeys.sector != sector) {
                    activeCryptoKeys = defaultPlusKeys(sector)
                }
                // The active pair goes into the sector slot only when the second read did not
                // already fill that sector. When both report the same sector, the second read's
                // keys stay.
                if (testCryptoKeys?.sector != activeCryptoKeys.sector) {
                    keysArray[sector] = HWKey.MifareWriteKeyPair(
                        activeCryptoKeys.keyA, activeCryptoKeys.keyB
                    )
                }
                // Active keys are appended after the 65 bytes. With the 16-byte default keys this
                // gives 65 + 16 + 16 = 97 bytes. Index 64 is then forced to 1.
                val dumpWithKeys = requireNotNull(dump).plus(activeCryptoKeys.keyA).plus(activeCryptoKeys.keyB)
                dumpWithKeys[64] = 1
                val currentKey = tmd5SCurrentKeyLiveData.value
                // When the duplicator's current key is an MF Plus of the same type, the sector is
                // pushed as an in-place update. Otherwise a new key record is built.
                if (tmd5SCurrentKeyLiveData.isMifarePlus && key == currentKey) {
                    resultBytes[64] = 1
                    val sectorUpdate = MifarePlusSectorUpdate(
                        sector,
                        resultBytes,
                        activeCryptoKeys.keyA.copyOf(),
                        activeCryptoKeys.keyB.copyOf(),
                        if (testCryptoKeys?.sector == activeCryptoKeys.sector) testCryptoKeys.keyA.copyOf()
                        else activeCryptoKeys.keyA.copyOf(),
                        if (testCryptoKeys?.sector == activeCryptoKeys.sector) testCryptoKeys.keyB.copyOf()
                        else activeCryptoKeys.keyB.copyOf()
                    )
                    withContext(Dispatchers.Main) {
                        mifarePlusSectorUpdateLiveData.update(sectorUpdate)
                    }
                } else {
                    val defaultDump = MifarePlusUtil.mfPlusDefaultDump(false)
                    // The sector goes into a full default dump at an offset of sector times the
                    // MFPlus7BSector per-sector length. The same offset is used for both 4-byte
                    // and 7-byte keys.
                    defaultDump.put(dumpWithKeys, requireNotNull(Key.MFPlus7BSector.dumpLength) * sector)
                    // Key is already non-null from the check above; this gives a non-null smart
                    // cast.
                    requireNotNull(key)
                    val code =
                        if (key is Key.MFPlus7BSector) {
                            defaultDump.copyOfRange(0, 7)
                        } else {
                            defaultDump.copyOfRange(0, 4)
                        }
                    val keyModel = KeysModel()
                    keyModel.keyType = key.sqlId
                    keyModel.code = code
                    keyModel.dump = defaultDump
                    // pageOption carries the sector number.
                    keyModel.pageOption = sector
                    withContext(Dispatchers.Main) {
                        keyDiffFacade.addKeyFromDevice(keyModel, "TMD-5S")
                        lastReceivedKey.setValue(
                            HWKey.MFPlus(
                                keyModel.clone(), keysArray
                            )
                        )
                    }
                    withContext(Dispatchers.Main) {
                        notificator.notifyUser(strKeyDumpUpdated)
                    }
                }
            } else {
                // Keys are read twice for the constructor's currentSector, not for a sector taken
                // from a dump.
                delay(100)
                val testCryptoKeysA = tmd5sProtocol
                    .plus
                    .getMifarePlusCryptoKeys(this@UpdateMifarePlusDataJob, true, currentSector)
                delay(100)
                val testCryptoKeysB = tmd5sProtocol
                    .plus
                    .getMifarePlusCryptoKeys(this@UpdateMifarePlusDataJob, true, currentSector)
                delay(100)
                // When both reads return nothing, the user is notified and the flow ends without
                // emitting.
                if (testCryptoKeysA == null && testCryptoKeysB == null) {
                    withContext(Dispatchers.Main) {
                        notificator.notifyUser(strNoMifareKeys)
                    }
                    return@flow
                }
                withContext(Dispatchers.Main) {
                    mifarePlusKeysUpdateLiveData.update(
                        MifarePlusKeysUpdateLiveData.KeyUpdate(testCryptoKeysA, testCryptoKeysB)
                    )
                }
                withContext(Dispatchers.Main) {
                    notificator.notifyUser(strKeysReceivedFromDevice)
                }
            }
        }
    }


    /**
     * These all-0xFF 16-byte keys serve as the fallback when the device returns no keys or keys
     * for another sector.
     */
    private fun defaultPlusKeys(sector: Int): MifarePlusSectorCryptoKeyPair {
        val keyA = ByteArray(16)
        for (i in 0 until 16)
            // 0xFF converted to a signed byte is -1.
            keyA[i] = 0xFF.toUByte().toByte();
        val keyB = ByteArray(16)
        for (i in 0 until 16)
            keyB[i] = 0xFF.toUByte().toByte();
        return MifarePlusSectorCryptoKeyPair(keyA, keyB, sector)
    }

    /**
     * Each update re-sends the whole dialog with the job title and an empty subtitle, carrying the
     * last progress values.
     */
    inner class UI(
        var progress: Int? = null,
        var overallProgress: Int? = null
    ) {
        fun update() {
            this@UpdateMifarePlusDataJob.update(
                this@UpdateMifarePlusDataJob.dialog.copy(
                    jobName = strJobName,
                    operationName = "",
                    progress = progress,
                    overallProgress = overallProgress
                )
            )
        }
    }
}
