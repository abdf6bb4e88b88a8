/*
 * Describes a known hardware device and turns its exposed fields into JSON. The is…Device checks
 * compare the stored class name with the canonical name of a BLE device class. Equality and
 * hashing ignore state, so a device keeps its identity as its state changes.
 */
package ru.sylarix.express.hardware

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import ru.sylarix.express.hardware.ble.devices.BleIKEY
import ru.sylarix.express.hardware.ble.devices.BleIKEYV2
import ru.sylarix.express.hardware.ble.devices.BleSMKey
import ru.sylarix.express.hardware.ble.devices.BleTMD5S

data class Device(
    @field:Expose var name: String, @field:Expose var uid: String, @field:Expose
    var className: String, @field:Expose var connectionType: Int, @field:Expose
    var state: Int
) {
    /**
     * Cached JSON form, filled by init and refreshed by toString().
     */
    private var strValue: String? = null
    val isIKeyDevice: Boolean
        get() = className == BleIKEY::class.java.canonicalName

    val isSMKeyDevice: Boolean
        get() = className == BleSMKey::class.java.canonicalName

    val isTMD5SDevice: Boolean
        get() = className == BleTMD5S::class.java.canonicalName

    val isIKeyV2Device: Boolean
        get() = className == BleIKEYV2::class.java.canonicalName

    private fun generateSetupString(): String {
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
        return gson.toJson(this)
    }

    override fun toString(): String {
        strValue = generateSetupString()
        return strValue!!
    }

    /**
     * Null and non-Device values are never equal, and two devices that differ only in state are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if(other == null || other !is Device)
            return false

        return other.name == name &&
            other.uid == uid &&
            other.className == className &&
            other.connectionType == connectionType
    }

    /**
     * The hash uses the same fields as equals, so state is left out and equal devices hash alike.
     */
    override fun hashCode(): Int {
        return listOf(name, uid, className, connectionType).hashCode()
    }

    init {
        strValue = generateSetupString()
    }
}
