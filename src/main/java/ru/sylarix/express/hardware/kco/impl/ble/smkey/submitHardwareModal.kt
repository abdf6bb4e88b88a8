package ru.sylarix.express.hardware.kco.impl.ble.smkey

import ru.sylarix.express.hardware.kco.impl.ui.HardwareModalMessageLiveData

private suspend fun SMKeyEventReceiveJobProvider.submitHardwareModal(modal: HardwareModalMessageLiveData.Modal?) {
    // A null modal is ignored and nothing is submitted.
    modal?.let { hardwareModalMessageLiveData.submit(it) }
}
