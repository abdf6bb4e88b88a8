/*
 * Provides type checks, safe casts and strict casts between the general device type and the
 * concrete device classes and interfaces, and every one of them accepts a device reference that
 * may be null. The is-checks return a Boolean, the as-casts return the narrowed device or null,
 * and the require-casts return the narrowed device or throw IllegalArgumentException. Each
 * function is written twice: once as an extension on a nullable device and once as a plain
 * function taking the device. The plain form only delegates to the extension, so both call styles
 * always give the same answer. No state is kept between calls.
 */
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
 * Serves only as a holder for its companion and has no members of its own.
 */
class CompatibleDevices {

    /**
     * Each check is offered as an extension of a device, which may be null, and as a function
     * taking the device.
     */
    companion object {

        /**
         * Returns false for a null device as well as for a device of any other class, since null
         * never passes an is-check against a non-null type.
         */
        fun ICompatibleDevice<*>?.isBleIkey(): Boolean =
            this is IKEYCompatibleBleDevice

        /**
         * The JVM name differs from the extension's because both would compile to a companion
         * method taking one device parameter and clash; isBleIkey(null) runs the extension above
         * and gives false.
         */
        @JvmName("isBleIkeyOf")
        fun isBleIkey(device: ICompatibleDevice<*>?): Boolean = device.isBleIkey()

        fun ICompatibleDevice<*>?.isBleIkeyV2(): Boolean =
            this is IKEYv2CompatibleBleDevice

        @JvmName("isBleIkeyV2Of")
        fun isBleIkeyV2(device: ICompatibleDevice<*>?): Boolean = device.isBleIkeyV2()

        fun ICompatibleDevice<*>?.isBleTMD5S(): Boolean =
            this is TMD5SCompatibleDevice

        @JvmName("isBleTMD5SOf")
        fun isBleTMD5S(device: ICompatibleDevice<*>?): Boolean = device.isBleTMD5S()

        fun ICompatibleDevice<*>?.isBleSMKey(): Boolean =
            this is SMKeyCompatibleDevice

        @JvmName("isBleSMKeyOf")
        fun isBleSMKey(device: ICompatibleDevice<*>?): Boolean = device.isBleSMKey()

        fun ICompatibleDevice<*>?.isUsbTMD5R(): Boolean =
            this is TMD5RCompatibleUsbDevice

        @JvmName("isUsbTMD5ROf")
        fun isUsbTMD5R(device: ICompatibleDevice<*>?): Boolean = device.isUsbTMD5R()

        fun ICompatibleDevice<*>?.isUsbTMD5(): Boolean =
            this is TMD5CompatibleUsbDevice

        @JvmName("isUsbTMD5Of")
        fun isUsbTMD5(device: ICompatibleDevice<*>?): Boolean = device.isUsbTMD5()

        fun ICompatibleDevice<*>?.isUsbTMD3R(): Boolean =
            this is TMD3RCompatibleUsbDevice

        @JvmName("isUsbTMD3ROf")
        fun isUsbTMD3R(device: ICompatibleDevice<*>?): Boolean = device.isUsbTMD3R()

        /**
         * DUHF lives in the hybrid package, yet it is tested just like the single-transport
         * classes: a plain class check with no regard to how the device is connected.
         */
        fun ICompatibleDevice<*>?.isDUHF(): Boolean =
            this is DUHFCompatibleDevice

        @JvmName("isDUHFOf")
        fun isDUHF(device: ICompatibleDevice<*>?): Boolean = device.isDUHF()

        /**
         * The star projection lets a proto device match whatever its type argument is. A device
         * whose class also implements this interface can pass both this check and a concrete one
         * such as isUsbTMD5R.
         */
        fun ICompatibleDevice<*>?.isUsbTMD5Proto(): Boolean =
            this is ITMD5ProtoDevice<*>

        @JvmName("isUsbTMD5ProtoOf")
        fun isUsbTMD5Proto(device: ICompatibleDevice<*>?): Boolean = device.isUsbTMD5Proto()

        fun ICompatibleDevice<*>?.isMifareDuplicator(): Boolean =
            this is ICompatibleMifareDuplicatorDevice<*>

        @JvmName("isMifareDuplicatorOf")
        fun isMifareDuplicator(device: ICompatibleDevice<*>?): Boolean = device.isMifareDuplicator()

        /**
         * Yields the same device narrowed to its class, or null when the device is null or of
         * another class; for example, passing a DUHF device here gives null, not an exception.
         */
        fun ICompatibleDevice<*>?.asBleIkey(): IKEYCompatibleBleDevice? =
            this as? IKEYCompatibleBleDevice

        @JvmName("asBleIkeyOf")
        fun asBleIkey(device: ICompatibleDevice<*>?): IKEYCompatibleBleDevice? = device.asBleIkey()

        fun ICompatibleDevice<*>?.asDUHF(): DUHFCompatibleDevice? =
            this as? DUHFCompatibleDevice

        @JvmName("asDUHFOf")
        fun asDUHF(device: ICompatibleDevice<*>?): DUHFCompatibleDevice? = device.asDUHF()

        fun ICompatibleDevice<*>?.asBleIkeyV2(): IKEYv2CompatibleBleDevice? =
            this as? IKEYv2CompatibleBleDevice

        @JvmName("asBleIkeyV2Of")
        fun asBleIkeyV2(device: ICompatibleDevice<*>?): IKEYv2CompatibleBleDevice? = device.asBleIkeyV2()

        fun ICompatibleDevice<*>?.asBleTMD5S(): TMD5SCompatibleDevice? =
            this as? TMD5SCompatibleDevice

        @JvmName("asBleTMD5SOf")
        fun asBleTMD5S(device: ICompatibleDevice<*>?): TMD5SCompatibleDevice? = device.asBleTMD5S()

        fun ICompatibleDevice<*>?.asBleSMKey(): SMKeyCompatibleDevice? =
            this as? SMKeyCompatibleDevice

        @JvmName("asBleSMKeyOf")
        fun asBleSMKey(device: ICompatibleDevice<*>?): SMKeyCompatibleDevice? = device.asBleSMKey()

        fun ICompatibleDevice<*>?.asUsbTMD5R(): TMD5RCompatibleUsbDevice? =
            this as? TMD5RCompatibleUsbDevice

        @JvmName("asUsbTMD5ROf")
        fun asUsbTMD5R(device: ICompatibleDevice<*>?): TMD5RCompatibleUsbDevice? = device.asUsbTMD5R()

        /**
         * As with the matching is-check, any type argument is accepted, and the result keeps the
         * star projection, so callers cannot learn the argument from it.
         */
        fun ICompatibleDevice<*>?.asUsbTMD5Proto(): ITMD5ProtoDevice<*>? =
            this as? ITMD5ProtoDevice<*>

        @JvmName("asUsbTMD5ProtoOf")
        fun asUsbTMD5Proto(device: ICompatibleDevice<*>?): ITMD5ProtoDevice<*>? = device.asUsbTMD5Proto()

        fun ICompatibleDevice<*>?.asMifareDuplicator(): ICompatibleMifareDuplicatorDevice<*>? =
            this as? ICompatibleMifareDuplicatorDevice<*>

        @JvmName("asMifareDuplicatorOf")
        fun asMifareDuplicator(device: ICompatibleDevice<*>?): ICompatibleMifareDuplicatorDevice<*>? = device.asMifareDuplicator()

        /**
         * Unlike the as-casts, this never returns null: a null device or a device of another class
         * throws IllegalArgumentException with the message below, so the caller gets either a
         * usable device or an exception.
         */
        fun ICompatibleDevice<*>?.requireBleIkey(): IKEYCompatibleBleDevice =
            this as? IKEYCompatibleBleDevice
                ?: throw IllegalArgumentException("Not ble ikey")

        @JvmName("requireBleIkeyOf")
        fun requireBleIkey(device: ICompatibleDevice<*>?): IKEYCompatibleBleDevice = device.requireBleIkey()

        fun ICompatibleDevice<*>?.requireBleIkeyV2(): IKEYv2CompatibleBleDevice =
            this as? IKEYv2CompatibleBleDevice
                ?: throw IllegalArgumentException("Not ble ikey v2")

        @JvmName("requireBleIkeyV2Of")
        fun requireBleIkeyV2(device: ICompatibleDevice<*>?): IKEYv2CompatibleBleDevice = device.requireBleIkeyV2()

        /**
         * The message names only the expected class, so requireTMD5S(null) throws the same text as
         * a device of the wrong class; the log alone cannot tell the two cases apart.
         */
        fun ICompatibleDevice<*>?.requireTMD5S(): TMD5SCompatibleDevice =
            this as? TMD5SCompatibleDevice
                ?: throw IllegalArgumentException("Not ble TMD5-S")

        @JvmName("requireTMD5SOf")
        fun requireTMD5S(device: ICompatibleDevice<*>?): TMD5SCompatibleDevice = device.requireTMD5S()

        fun ICompatibleDevice<*>?.requireSMKey(): SMKeyCompatibleDevice =
            this as? SMKeyCompatibleDevice
                ?: throw IllegalArgumentException("Not ble SMKey")

        @JvmName("requireSMKeyOf")
        fun requireSMKey(device: ICompatibleDevice<*>?): SMKeyCompatibleDevice = device.requireSMKey()

        fun ICompatibleDevice<*>?.requireUsbTMD5R(): TMD5RCompatibleUsbDevice =
            this as? TMD5RCompatibleUsbDevice
                ?: throw IllegalArgumentException("Not usb TMD5R")

        @JvmName("requireUsbTMD5ROf")
        fun requireUsbTMD5R(device: ICompatibleDevice<*>?): TMD5RCompatibleUsbDevice = device.requireUsbTMD5R()

        /**
         * Fails for a null device and for any device whose class does not implement the proto
         * interface, whatever its type argument would be.
         */
        fun ICompatibleDevice<*>?.requireUsbTMD5Proto(): ITMD5ProtoDevice<*> =
            this as? ITMD5ProtoDevice<*>
                ?: throw IllegalArgumentException("Not usb TMD5 proto device")

        @JvmName("requireUsbTMD5ProtoOf")
        fun requireUsbTMD5Proto(device: ICompatibleDevice<*>?): ITMD5ProtoDevice<*> = device.requireUsbTMD5Proto()

        fun ICompatibleDevice<*>?.requireMifareDuplicator(): ICompatibleMifareDuplicatorDevice<*> =
            this as? ICompatibleMifareDuplicatorDevice<*>
                ?: throw IllegalArgumentException("Not mifare duplicator")

        /**
         * Like every plain form in this companion, it gives the same result as calling the
         * extension on the device, including the exception for null.
         */
        @JvmName("requireMifareDuplicatorOf")
        fun requireMifareDuplicator(device: ICompatibleDevice<*>?): ICompatibleMifareDuplicatorDevice<*> = device.requireMifareDuplicator()

    }

}
