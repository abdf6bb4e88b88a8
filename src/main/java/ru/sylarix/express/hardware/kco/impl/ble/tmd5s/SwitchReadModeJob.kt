/*
 * Switches a TMD5S duplicator into the read mode that suits a given key type. At construction,
 * keyType is mapped to a read sub-mode and then to a protocol pair. provideFlow marks the dialog
 * as an upload and writes the pair's command. It then runs a notification adapter filtered to the
 * pair's expected responses, stores the new mode on the device when it is a BLE TMD5S, and emits
 * one Result.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.operation.NotificationAdapter
import ru.sylarix.express.hardware.kco.impl.ble.Gen3DuplicatorJobProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData
import ru.sylarix.keys.Key

@ExperimentalUnsignedTypes
class SwitchReadModeJob(keyType: Int,
                        type: JobFlowProvider.Type = JobFlowProvider.Type.UI,
                        priority: Int = 500,
                        uuid: UUID = UUID.randomUUID())
    : Gen3DuplicatorJobProvider<SwitchReadModeJob.Result>(type, priority, uuid) {

    /**
     * Branches are tried in order, so a keyType in the arbitrary-keys set gets READ_MODE_ARBITRARY
     * even if a later branch lists it too. Any unlisted keyType also falls back to arbitrary. All
     * ICode and TagIT ids share READ_MODE_ICODE.
     */
    private val readSubMode = when (keyType) {
        in TMD5SProtocol.TMD5S_READ_MODE_ARBITRARY_KEYS -> TMD5SProtocol.READ.READ_MODE_ARBITRARY
        Key.DS1996.deviceId -> TMD5SProtocol.READ.READ_MODE_DS1996
        Key.DS1995.deviceId -> TMD5SProtocol.READ.READ_MODE_DS1995
        Key.DS1994.deviceId -> TMD5SProtocol.READ.READ_MODE_DS1994
        Key.DS1993.deviceId -> TMD5SProtocol.READ.READ_MODE_DS1993
        Key.DS1992.deviceId -> TMD5SProtocol.READ.READ_MODE_DS1992
        Key.IClassLegacy.deviceId -> TMD5SProtocol.READ.READ_MODE_ICLASS_LEGACY
        Key.IClassElite.deviceId -> TMD5SProtocol.READ.READ_MODE_ICLASS_ELITE
        Key.MFSector.deviceId, Key.MFClassicSector.deviceId -> TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR
        Key.Mifare1k.deviceId, Key.MifareClassic.deviceId -> TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR_ALL
        Key.Ultralight16.deviceId -> TMD5SProtocol.READ.READ_MODE_ULTRALIGHT
        Key.TM2004.deviceId -> TMD5SProtocol.READ.READ_MODE_TM2004
        Key.ICode28.deviceId, Key.ICode8.deviceId, Key.ICode40.deviceId, Key.ICode64.deviceId, Key.ICode79.deviceId -> TMD5SProtocol.READ.READ_MODE_ICODE
        Key.TagIT256.deviceId -> TMD5SProtocol.READ.READ_MODE_ICODE
        Key.TagIT2048.deviceId -> TMD5SProtocol.READ.READ_MODE_ICODE
        Key.UltralightC48p.deviceId -> TMD5SProtocol.READ.READ_MODE_ULTRALIGHT_C
        Key.MFPlus4BSector.deviceId, Key.MFPlus7BSector.deviceId -> TMD5SProtocol.READ.READ_MODE_MF_PLUS
        else -> TMD5SProtocol.READ.READ_MODE_ARBITRARY
    }

    private val protocolPair = TMD5SProtocol.READ.readProtocolPairForReadMode(readSubMode)

    init {
        // Injection runs in init, so it completes before provideFlow can run.
        IkeyExpressApplication.appComponent.inject(this)
    }

    override suspend fun provideFlow(): Flow<Result> = flow {
        update(dialog.copy(type = JobDialogLiveData.Type.UPLOAD))
        notifyUIStarted()

        write(protocolPair.first)

        // Accept only the responses expected for the requested read mode
        val adapter: NotificationAdapter = notificationInstance()
        // contentEquals compares byte contents, not array identity. A notification that matches no
        // expected response becomes null.
        adapter.setNotificationFilter {
            if (protocolPair.second.firstOrNull { compare -> it.contentEquals(compare) } != null)
                return@setNotificationFilter it
            null
        }
        // The filter must be set before this call so that only matching notifications pass while
        // the adapter runs.
        adapter.run(2000L)

        // If the device is not a BLE TMD5S, it is left unchanged, but a successful Result is still
        // emitted.
        CompatibleDevices.asBleTMD5S(device)?.let {
            // The mode comes from the first expected response, not from the notification received,
            // so protocolPair.second must be non-empty.
            val newDevice = it.applyMode(TMD5SMode.modeFromBytes(protocolPair.second[0]))
            updateDevice(newDevice)
        }

        emit(Result())
    }

    /**
     * ok defaults to true, and the flow only ever emits this default.
     */
    data class Result(val ok: Boolean = true) : JobFlowProvider.Result()

}
