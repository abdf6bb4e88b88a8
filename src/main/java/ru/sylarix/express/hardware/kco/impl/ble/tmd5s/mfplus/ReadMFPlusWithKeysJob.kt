package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus

import java.text.MessageFormat
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.download.BigDataPackage
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key

/**
 * Reads a whole MIFARE Plus 1K tag (7B or 4B, as [genericModel] says) with the TM D5S, sector by
 * sector, each with its pair of keys from [mifarePlusUniqueKeys] (key A, key B by sector). A
 * sector the keys do not open is kept as not valid. The key read goes to the received keys with
 * the keys it was read with.
 */
class ReadMFPlusWithKeysJob(
    private val genericModel: KeysModel,
    private val mifarePlusUniqueKeys: Array<Pair<ByteArray, ByteArray>>,
    type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
    priority: Int = 500,
    uuid: UUID = UUID.randomUUID(),
) : Gen3DuplicatorJobProvider<ReadMFPlusWithKeysJob.Result>(type, priority, uuid) {

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    @Inject
    lateinit var deviceSpinnerLiveData: MainDeviceLiveData

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var l: ILogger

    init {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(this::class.java.simpleName)
    }

    class Result(override val allOk: Boolean, val keysModel: KeysModel? = null) : JobFlowProvider.Result(), JobResult.AllOK

    private val strJobName by lazy {
        if (genericModel.keyType == Key.MFPlus7B1K.sqlId) getStr(R.string.mfplus_name_7b) else getStr(R.string.mfplus_name_4b)
    }
    private val strWrongKeyPattern by lazy { getStr(R.string.mfplus_wrong_key) }
    private val strReadingSectorPattern by lazy { getStr(R.string.mfplus_reading_sector_pattern) }

    override suspend fun provideFlow(): Flow<Result> = flow {
        if (genericModel.keyType != Key.MFPlus7B1K.sqlId && genericModel.keyType != Key.MFPlus4B1K.sqlId) {
            throw IllegalArgumentException(MessageFormat.format(strWrongKeyPattern, genericModel.keyType))
        }
        update(dialog.copy(type = JobDialogLiveData.Type.DOWNLOAD, jobName = strJobName))
        notifyUIStarted()
        showDialog()

        val plus = tmd5sProtocol.plus
        val dump = ByteArray(requireNotNull(Key.MFPlus4B1K.dumpLength)) { -1 }
        val writeKeys = arrayOfNulls<HWKey.MifareWriteKeyPair>(SECTORS)
        val selector = plus.bigDataSelector()
        for (sector in 0 until SECTORS) {
            update(dialog.copy(
                operationName = MessageFormat.format(strReadingSectorPattern, sector),
                progress = sector,
                overallProgress = SECTORS
            ))
            val (keyA, keyB) = mifarePlusUniqueKeys.getOrNull(sector) ?: Pair(DEFAULT_KEY, DEFAULT_KEY)
            val pair = MifarePlusSectorCryptoKeyPair(keyA, keyB, sector)
            val answer = prepareForEvent { waitWithSelectorResponse(selector, SECTOR_TIMEOUT_MS) }
            plus.sendMifarePlusKeysPair(this@ReadMFPlusWithKeysJob, pair, true, true)
            val first = try {
                answer.await()
            } catch (e: TimeoutCancellationException) {
                l.w("Sector $sector: no answer.")
                null
            }
            val offset = sector * SECTOR_SIZE
            if (first == null || !BigDataPackage.isBigDataStart(first)) {
                // Not opened by the keys: the sector stays not valid.
                dump[offset + 64] = 0
                continue
            }
            val data = gen3Protocol.receiveBigData(this@ReadMFPlusWithKeysJob, first, null).bytes
            dump.put(data.copyOfRange(0, minOf(64, data.size)), offset)
            dump[offset + 64] = 1
            dump.put(keyA, offset + 65)
            dump.put(keyB, offset + 81)
            writeKeys[sector] = HWKey.MifareWriteKeyPair(keyA.copyOf(), keyB.copyOf())
        }
        val keysModel = KeysModel().also {
            it.keyType = genericModel.keyType
            it.code = genericModel.code ?: dump.copyOfRange(0, Key.keyForDatabaseId(genericModel.keyType).codeLength)
            it.dump = dump
        }
        withContext(Dispatchers.Main) {
            lastReceivedKey.value = HWKey.MFPlus(keysModel.clone(), writeKeys)
            keyDiffFacade.addKeyFromDevice(keysModel, requireDevice().name)
        }
        deviceSpinnerLiveData.navigateTMD5SDuplicator()
        emit(Result(true, keysModel))
    }

    override fun jobName(): String {
        return "Reading MFPlus 7b (4b) 1K tag with keys"
    }

    companion object {
        private const val SECTORS = 16
        private const val SECTOR_SIZE = 97
        private const val SECTOR_TIMEOUT_MS = 10_000L
        private val DEFAULT_KEY = ByteArray(16) { 0xFF.toByte() }
    }
}
