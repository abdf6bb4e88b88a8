/*
 * Describes one update package in typed form. It has a fixed set of Target values, a companion
 * lookup from target strings back to a Target, and a helper that strips the scheme and host from
 * the URL.
 */
package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model

import java.net.URI

data class DFUEntry(
    val name: String,
    val version: String,
    val target: Target,
    val buildVersion: Int,
    val remote: Boolean = true,
    val url: String,
    val description: String?
) {

    enum class Target(val targetName: String) {
        Firmware(targetName = "firmware"),
        BleFirmware(targetName = "ble_firmware"),
        WiFiFirmware(targetName = "wifi_firmware"),
        AndroidApplication(targetName = "android")
    }

    companion object {
        /**
         * This is an exact, case-sensitive inverse of targetName, so any other string, such as
         * "Firmware", gives null.
         */
        fun String.targetForName(): Target? = when (this) {
            "firmware" -> Target.Firmware
            "ble_firmware" -> Target.BleFirmware
            "wifi_firmware" -> Target.WiFiFirmware
            "android" -> Target.AndroidApplication
            else -> null
        }
    }

    fun relativeUrl(): String {
        val uri = URI(url).normalize()
        val server = "${uri.scheme}://${uri.authority}"
        return URI(server).relativize(uri).toString()
    }

    // buildVersion is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DFUEntry

        if (name != other.name) return false
        if (version != other.version) return false
        if (target != other.target) return false
        if (remote != other.remote) return false
        if (url != other.url) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Like equals, this leaves out buildVersion, so equal entries always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + target.hashCode()
        result = 31 * result + remote.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }
}
