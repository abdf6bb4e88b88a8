package ru.sylarix.express.hardware.kco.impl.ble.smkey

import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Publishes the received key and adds it through [keyDiffFacade].
 *
 * @returns The result of [keyDiffFacade] addKeyFromDevice.
 */
internal suspend fun SMKeyEventReceiveJobProvider.addKeyFromDeviceThird(
    keyModel: KeysModel,
): Boolean {
    lastReceivedKey.value = HWKey.Generic(keyModel)

    // With no device, the key is added under the fallback name "Device".
    return keyDiffFacade.addKeyFromDevice(keyModel, device?.name ?: "Device")
}
