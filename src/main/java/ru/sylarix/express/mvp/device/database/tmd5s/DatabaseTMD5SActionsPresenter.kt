package ru.sylarix.express.mvp.device.database.tmd5s

import android.content.Context
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.plus.MifarePlusSectorCryptoKeyPair
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.shared.mifare.PurgeMifare1KJobProvider
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.SendMifareClassicCryptoKeysJob
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.ReadMFPlusWithKeysJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.preferences.observable.classic.WriteClassicCurrentSectorLiveDataPreference
import ru.sylarix.express.preferences.observable.mfplus.WriteCurrentSectorLiveDataPreference
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.ck.KeyType
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey
import ru.sylarix.keys.util.ck.MifareClassicKeySet

/**
 * The TMD-5S's actions on the key of a database screen: write it; for MIFARE Classic and Plus
 * also only the sector shown, and read or erase a card with the keys of the dump.
 */
class DatabaseTMD5SActionsPresenter : DatabaseTMD5SActionsContract.Presenter {

    @Inject
    lateinit var sendKeyFacade: SendKeyFacade

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var writeClassicCurrentSectorLiveDataPreference: WriteClassicCurrentSectorLiveDataPreference

    @Inject
    lateinit var writeCurrentPlusSectorLiveDataPreference: WriteCurrentSectorLiveDataPreference

    private lateinit var view: DatabaseTMD5SActionsContract.View

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun attach(view: DatabaseTMD5SActionsContract.View): DatabaseTMD5SActionsPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        return this
    }

    override fun subscribe() {
        view.onResumeVersionRequirements()
    }

    override fun unsubscribe() {
        view.onPauseVersionRequirements()
    }

    override fun sendKey() {
        val data = view.provideKeyData() ?: return
        val key = Key.keyForDatabaseId(data.key.keyType)
        when {
            isClassicCard(key) && writeClassicCurrentSectorLiveDataPreference.value == true -> sendMifareClassicCurrentSector()
            isPlusCard(key) && writeCurrentPlusSectorLiveDataPreference.value == true -> sendMifarePlusCurrentSector()
            isPlusCard(key) -> sendMifarePlus()
            else -> send(data.key, data, null)
        }
    }

    override fun sendMifarePlus() {
        val data = view.provideKeyData() ?: return
        if (!isPlusCard(Key.keyForDatabaseId(data.key.keyType))) return
        send(data.key, data, plusAccessKeys(data.key.dump))
    }

    override fun sendMifarePlusCurrentSector() {
        val data = view.provideKeyData() ?: return
        if (!isPlusCard(Key.keyForDatabaseId(data.key.keyType))) return
        val key = onlySectorValid(data.key, data.page, PLUS_SECTOR, PLUS_FLAG, SECTORS) ?: return
        send(key, data, plusAccessKeys(data.key.dump))
    }

    override fun sendMifareClassicCurrentSector() {
        val data = view.provideKeyData() ?: return
        if (!isClassicCard(Key.keyForDatabaseId(data.key.keyType))) return
        val key = onlySectorValid(data.key, data.page, CLASSIC_SECTOR, CLASSIC_FLAG, SECTORS) ?: return
        send(key, data, null)
    }

    override fun setWriteCurrentPlusSectorSetting(sectorSetting: Boolean) {
        writeCurrentPlusSectorLiveDataPreference.value = sectorSetting
    }

    override fun readMifarePlusWithKeys() {
        val data = view.provideKeyData() ?: return
        if (!isPlusCard(Key.keyForDatabaseId(data.key.keyType))) return
        deviceViewModel.getAsBleTMD5S() ?: return
        val keys = plusAccessKeys(data.key.dump)
        jobManager.startJob(
            ReadMFPlusWithKeysJob(
                genericModel = data.key,
                mifarePlusUniqueKeys = Array(SECTORS) { s -> keys[s]?.let { it.keyA to it.keyB } ?: (ByteArray(16) { -1 } to ByteArray(16) { -1 }) }
            )
        )
    }

    /**
     * Gives the device key A of each sector of the dump for reading, one after the other.
     */
    override fun readMifareClassic1k4b7bWithDumpKeys() {
        val data = view.provideKeyData() ?: return
        if (!isClassicCard(Key.keyForDatabaseId(data.key.keyType))) return
        deviceViewModel.getAsBleTMD5S() ?: return
        val keys = classicKeys(data.key.dump)
        if (keys.isEmpty()) {
            view.shortMessage(R.string.wms_no_valid_purge_sectors)
            return
        }
        scope.launch {
            var allSent = true
            for ((sector, pair) in keys) {
                var sent = false
                jobManager.startJob(SendMifareClassicCryptoKeysJob(pair.first, sector, true)).collect { event ->
                    if (event.jobResult is JobResult.Finished) sent = event.jobResult.result?.allOk == true
                }
                if (!sent) {
                    allSent = false
                    break
                }
            }
            if (allSent) view.shortMessage(R.string.tmd5s_duplicator_ck_applied)
        }
    }

    override fun eraseMifareClassic1k4b7bWithDumpKeys() {
        val data = view.provideKeyData() ?: return
        if (!isClassicCard(Key.keyForDatabaseId(data.key.keyType))) return
        deviceViewModel.getAsBleTMD5S() ?: return
        val keys = classicKeys(data.key.dump)
        if (keys.isEmpty()) {
            view.shortMessage(R.string.wms_no_valid_purge_sectors)
            return
        }
        val set = MifareClassicKeySet()
        for ((sector, pair) in keys) {
            set.addKey(MifareClassicCryptoKey(false, sector, KeyType.A, pair.first))
            set.addKey(MifareClassicCryptoKey(false, sector, KeyType.B, pair.second))
        }
        jobManager.startJob(PurgeMifare1KJobProvider(set))
    }

    private fun send(key: KeysModel, data: DatabaseActionsDispatcherContract.Key, plusKeys: Map<Int, MifarePlusSectorCryptoKeyPair>?) {
        val activity = view.getIkeyActivity() ?: return
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                activity,
                key,
                data.address,
                showSuccessfulNotification = true,
                mifarePlusAccessKeys = plusKeys
            )
        )
    }

    companion object {
        const val SECTORS = 16

        /** A MIFARE Classic sector in a card dump: 64 bytes of blocks and the valid flag. */
        const val CLASSIC_SECTOR = 65
        const val CLASSIC_FLAG = 64

        /** A MIFARE Plus sector in a card dump: blocks, the valid flag, AES keys A and B. */
        const val PLUS_SECTOR = 97
        const val PLUS_FLAG = 64

        fun isClassicCard(key: Key): Boolean = key == Key.Mifare1k || key == Key.MifareClassic

        fun isPlusCard(key: Key): Boolean = key == Key.MFPlus4B1K || key == Key.MFPlus7B1K

        /**
         * A copy of the key whose only sector flagged valid is sector (the others keep their data,
         * flagged not read), so that only that sector is written; null when the sector was not
         * read or is not in the dump.
         */
        @JvmStatic
        fun onlySectorValid(key: KeysModel, sector: Int, sectorSize: Int, flagOffset: Int, sectors: Int): KeysModel? {
            val dump = key.dump ?: return null
            if (sector !in 0 until sectors || dump.size < sectors * sectorSize) return null
            if (dump[sector * sectorSize + flagOffset] == 0.toByte()) return null
            return key.clone().also { copy ->
                val d = copy.dump
                for (s in 0 until sectors) d[s * sectorSize + flagOffset] = (if (s == sector) 1 else 0).toByte()
            }
        }

        /**
         * Keys A and B of the trailer of each sector read, by sector.
         */
        @JvmStatic
        fun classicKeys(dump: ByteArray?): Map<Int, Pair<ByteArray, ByteArray>> {
            if (dump == null || dump.size < SECTORS * CLASSIC_SECTOR) return emptyMap()
            val keys = LinkedHashMap<Int, Pair<ByteArray, ByteArray>>()
            for (s in 0 until SECTORS) {
                val base = s * CLASSIC_SECTOR
                if (dump[base + CLASSIC_FLAG] == 0.toByte()) continue
                keys[s] = dump.copyOfRange(base + 48, base + 54) to dump.copyOfRange(base + 58, base + 64)
            }
            return keys
        }

        /**
         * AES keys A and B of each sector read of a MIFARE Plus card dump, by sector.
         */
        @JvmStatic
        fun plusAccessKeys(dump: ByteArray?): Map<Int, MifarePlusSectorCryptoKeyPair> {
            if (dump == null || dump.size < SECTORS * PLUS_SECTOR) return emptyMap()
            val keys = LinkedHashMap<Int, MifarePlusSectorCryptoKeyPair>()
            for (s in 0 until SECTORS) {
                val base = s * PLUS_SECTOR
                if (dump[base + PLUS_FLAG] == 0.toByte()) continue
                keys[s] = MifarePlusSectorCryptoKeyPair(
                    keyA = dump.copyOfRange(base + 65, base + 81),
                    keyB = dump.copyOfRange(base + 81, base + 97),
                    sector = s
                )
            }
            return keys
        }
    }
}
