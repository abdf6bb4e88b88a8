/*
 * Turns the shared device view model into a change signal and into Write/Emulate button state for
 * a key. Each emission of changes carries no data, so callers call connectedType or
 * writeEmulateFor again to read the current state.
 */
package ru.sylarix.express.mvvm.online.db.domain.device

import androidx.lifecycle.asFlow
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.sylarix.express.hardware.ble.protocol.smkey.SMKeyProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyProtocolImpl
import ru.sylarix.express.mvvm.online.db.domain.content.commons.OnlineKeyTypes
import ru.sylarix.keys.Key

/**
 * Reactive view of the connected device plus the Write/Emulate visibility+enablement
 * decision for the currently selected key.
 *
 * [changes] re-emits on every [CompatibleDeviceViewModel.getStateLiveData] change.
 */
class OnlineDeviceState @Inject constructor(
    private val deviceViewModel: CompatibleDeviceViewModel
) {

    /** Emits once per device state change; consumer re-evaluates on each emission. */
    val changes: Flow<Unit> = deviceViewModel.getStateLiveData().asFlow().map { }

    /**
     * Checks the adapters in a fixed order and returns the first one that is connected. If both an
     * SMKey and a TMD5S report connected, the result is SMKEY. A null adapter counts as not
     * connected, and if none is connected the result is NONE.
     */
    fun connectedType(): ConnectedDevice = when {
        deviceViewModel.getAsBleSMKey()?.isConnected() == true -> ConnectedDevice.SMKEY
        deviceViewModel.getAsBleIKey()?.isConnected() == true -> ConnectedDevice.IKEY
        deviceViewModel.getAsBleTMD5S()?.isConnected() == true -> ConnectedDevice.TMD5S
        deviceViewModel.getAsUsbTMD5Proto()?.isConnected() == true -> ConnectedDevice.TMD5PROTO
        deviceViewModel.getAsDuhf()?.isConnected() == true -> ConnectedDevice.DUHF
        else -> ConnectedDevice.NONE
    }

    /**
     * Converts the key type name to a database id and works out every per-device permission from
     * that id, whichever device is connected. It then passes them to writeEmulateState. hasKey is
     * always true here, so a non-null name gives HIDDEN only when no device is connected.
     */
    fun writeEmulateFor(keyTypeName: String?): WriteEmulateState {
        if (keyTypeName == null) return WriteEmulateState.HIDDEN
        @Suppress("DEPRECATION")
        val sqlId = OnlineKeyTypes.sqlIdFor(keyTypeName)
        val keyEnum = Key.keyForDatabaseId(sqlId)
        return writeEmulateState(
            device = connectedType(),
            hasKey = true,
            emulateSMKeyAllowed = sqlId in SMKeyProtocolImpl.EMULATION_SUPPORTED_KEYS,
            writeSMKeyAllowed = sqlId in SMKeyProtocol.SUPPORTED_DATABASE_KEYS,
            keyIsNotDigitalCode = sqlId != Key.DigitalCode.sqlId,
            tmd5ProtoWriteAllowed = deviceViewModel.getAsUsbTMD5Proto()?.isKeySupported(keyEnum) ?: false,
            duhfWriteAllowed = sqlId == Key.UHF.sqlId
        )
    }
}
