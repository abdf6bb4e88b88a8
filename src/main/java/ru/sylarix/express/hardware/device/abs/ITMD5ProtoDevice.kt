/*
 * Extends the device contract with a TMD5Protocol mode and two key lists; a key counts as
 * supported when either list contains it.
 */
package ru.sylarix.express.hardware.device.abs

import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.keys.Key

interface ITMD5ProtoDevice<out T : ICompatibleDevice<T>> : ICompatibleDevice<T>{

    var mode: TMD5Protocol.Mode<*>

    val supportedSimpleKeys : Array<Key>
    val supportedLongKeys : Array<Key>

    /**
     * Uses Array.contains, so keys are compared with equals; if both arrays are empty, every key
     * is unsupported.
     */
    fun isKeySupported(key: Key) : Boolean = supportedSimpleKeys.contains(key) || supportedLongKeys.contains(key)

    /**
     * Unlike the other apply methods, this has no default body, so each implementer decides how
     * mode is stored.
     */
    fun applyMode(mode : TMD5Protocol.Mode<*>) : T

}
