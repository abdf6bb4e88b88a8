package ru.sylarix.express.hardware.device

import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.device.abs.ICompatibleMifareDuplicatorDevice
import ru.sylarix.express.hardware.device.abs.ITMD5ProtoDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYCompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.IKEYv2CompatibleBleDevice
import ru.sylarix.express.hardware.device.impl.ble.SMKeyCompatibleDevice
import ru.sylarix.express.hardware.device.impl.ble.TMD5SCompatibleDevice
import ru.sylarix.express.hardware.device.impl.hybryd.DUHFCompatibleDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD3RCompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice

/**
 * Companion-level extensions that test or cast the concrete type of a device. Callers import them
 * from CompatibleDevices.Companion.
 */
class CompatibleDevices {

    companion object {

        /**
         * An is check, so it is also true for any subclass of the named device class.
         */
        fun ICompatibleDevice<*>.isBleIkey(): Boolean =
            this is IKEYCompatibleBleDevice

        fun ICompatibleDevice<*>.isBleIkeyV2(): Boolean =
            this is IKEYv2CompatibleBleDevice

        fun ICompatibleDevice<*>.isBleTMD5S(): Boolean =
            this is TMD5SCompatibleDevice

        fun ICompatibleDevice<*>.isBleSMKey(): Boolean =
            this is SMKeyCompatibleDevice

        fun ICompatibleDevice<*>.isUsbTMD5R(): Boolean =
            this is TMD5RCompatibleUsbDevice

        fun ICompatibleDevice<*>.isUsbTMD5(): Boolean =
            this is TMD5CompatibleUsbDevice

        fun ICompatibleDevice<*>.isUsbTMD3R(): Boolean =
            this is TMD3RCompatibleUsbDevice

        fun ICompatibleDevice<*>.isDUHF(): Boolean =
            this is DUHFCompatibleDevice

        /**
         * Matches any implementation of ITMD5ProtoDevice, not one concrete class.
         */
        fun ICompatibleDevice<*>.isUsbTMD5Proto(): Boolean =
            this is ITMD5ProtoDevice<*>

        fun ICompatibleDevice<*>.isMifareDuplicator(): Boolean =
            this is ICompatibleMifareDuplicatorDevice<*>

        /**
         * The as helpers return null on a type mismatch and never throw.
         */
        fun ICompatibleDevice<*>.asBleIkey(): IKEYCompatibleBleDevice? =
            this as? IKEYCompatibleBleDevice

        fun ICompatibleDevice<*>.asDUHF(): DUHFCompatibleDevice? =
            this as? DUHFCompatibleDevice

        fun ICompatibleDevice<*>.asBleIkeyV2(): IKEYv2CompatibleBleDevice? =
            this as? IKEYv2CompatibleBleDevice

        fun ICompatibleDevice<*>.asBleTMD5S(): TMD5SCompatibleDevice? =
            this as? TMD5SCompatibleDevice

        fun ICompatibleDevice<*>.asBleSMKey(): SMKeyCompatibleDevice? =
            this as? SMKeyCompatibleDevice

        fun ICompatibleDevice<*>.asUsbTMD5Proto(): ITMD5ProtoDevice<*>? =
            this as? ITMD5ProtoDevice<*>

        fun ICompatibleDevice<*>.asMifareDuplicator(): ICompatibleMifareDuplicatorDevice<*>? =
            this as? ICompatibleMifareDuplicatorDevice<*>

        /**
         * The require helpers throw IllegalArgumentException on a type mismatch. Use them only
         * where the device type has already been checked or must hold.
         */
        fun ICompatibleDevice<*>.requireBleIkey(): IKEYCompatibleBleDevice =
            this as? IKEYCompatibleBleDevice
                ?: throw IllegalArgumentException("Not ble ikey")

        fun ICompatibleDevice<*>.requireBleIkeyV2(): IKEYv2CompatibleBleDevice =
            this as? IKEYv2CompatibleBleDevice
                ?: throw IllegalArgumentException("Not ble ikey v2")

        fun ICompatibleDevice<*>.requireTMD5S(): TMD5SCompatibleDevice =
            this as? TMD5SCompatibleDevice
                ?: throw IllegalArgumentException("Not ble TMD5-S")

        fun ICompatibleDevice<*>.requireSMKey(): SMKeyCompatibleDevice =
            this as? SMKeyCompatibleDevice
                ?: throw IllegalArgumentException("Not ble SMKey")

        /**
         * Like isUsbTMD5Proto, this accepts any ITMD5ProtoDevice implementation.
         */
        fun ICompatibleDevice<*>.requireUsbTMD5Proto(): ITMD5ProtoDevice<*> =
            this as? ITMD5ProtoDevice<*>
                ?: throw IllegalArgumentException("Not usb TMD5 proto device")

        fun ICompatibleDevice<*>.requireMifareDuplicator(): ICompatibleMifareDuplicatorDevice<*> =
            this as? ICompatibleMifareDuplicatorDevice<*>
                ?: throw IllegalArgumentException("Not mifare duplicator")

    }

}
