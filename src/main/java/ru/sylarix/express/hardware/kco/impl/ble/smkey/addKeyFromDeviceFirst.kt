package ru.sylarix.express.hardware.kco.impl.ble.smkey

import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel

/**
 * Publishes the received key and adds it through [keyDiffFacade].
 *
 * @returns The result of [keyDiffFacade] addKeyFromDevice.
 */
internal suspend fun SMKeyEventReceiveJobProvider.addKeyFromDeviceFirst(
    keysModel: KeysModel,
): Boolean {
    // The key is published before adding, so observers see it whatever addKeyFromDevice returns.
    lastReceivedKey.value = HWKey.Generic(keysModel)

    // With no device, the key is added under the fallback name "Device".
    return keyDiffFacade.addKeyFromDevice(keysModel, device?.name ?: "Device")
}
