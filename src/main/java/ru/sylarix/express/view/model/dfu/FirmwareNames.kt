package ru.sylarix.express.view.model.dfu

import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice

object FirmwareNames {
    fun ICompatibleDevice<*>.firmwareName(): String = when {
        // The first matching check wins; names are lowercased to match firmware list entries.
        CompatibleDevices.isBleTMD5S(this) -> "TMD5S".lowercase()
        CompatibleDevices.isBleSMKey(this) -> "SMKey".lowercase()
        CompatibleDevices.isBleIkey(this) -> "iKey".lowercase()
        CompatibleDevices.isUsbTMD5(this) -> "TMD5".lowercase()
        CompatibleDevices.isUsbTMD5R(this) -> "TMD5R".lowercase()
        CompatibleDevices.isUsbTMD3R(this) -> "TMD3R".lowercase()
        CompatibleDevices.isDUHF(this) -> "DUHF".lowercase()
        else -> "NULL"
    }
}
