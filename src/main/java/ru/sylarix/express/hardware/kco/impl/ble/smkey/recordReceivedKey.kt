package ru.sylarix.express.hardware.kco.impl.ble.smkey

import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.keys.Key

private suspend fun SMKeyEventReceiveJobProvider.recordReceivedKey(keyModel: KeysModel) {

    // The key is added before it is published here, and the Boolean result of addKeyFromDevice is
    // ignored.
    keyDiffFacade.addKeyFromDevice(keyModel, device?.name ?: "Device")


    lastReceivedKey.value = HWKey.Generic(keyModel.clone())

    // Ultralight 2.0 keys are additionally submitted to the modal
    if (keyModel.keyType == Key.Ultralight20.sqlId) {
        ultralightModalLiveData.submit(keyModel.clone())
    }

}
