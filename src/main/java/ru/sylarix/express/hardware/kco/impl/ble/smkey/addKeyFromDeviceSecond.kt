package ru.sylarix.express.hardware.kco.impl.ble.smkey

import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Publishes the received key and adds it through [keyDiffFacade].
 *
 * @returns The result of [keyDiffFacade] addKeyFromDevice.
 */
internal suspend fun SMKeyEventReceiveJobProvider.addKeyFromDeviceSecond(
    keysModel: KeysModel,
): Boolean {
    lastReceivedKey.value = HWKey.Generic(keysModel)

    return keyDiffFacade.addKeyFromDevice(keysModel, device?.name ?: "Device")
}
