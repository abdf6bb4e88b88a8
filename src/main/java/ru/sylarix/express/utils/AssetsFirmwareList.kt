/*
 * Provides three fixed firmware records through the companion object, each pairing a device name
 * with a file path and a version label.
 */
package ru.sylarix.express.utils

class AssetsFirmwareList {
    data class Firmware(val deviceName: String, val assetPath: String, val firmwareName: String)

    companion object {
        /**
         * Each entry is built on first access through lazy, and later reads return that same
         * instance.
         */
        val ikey by lazy { Firmware("iKey", "bundled_firmware/ikey_stable_1_1_5.hdv", "1.15 (stable)") }
        val tmd5s by lazy { Firmware("TMD5S", "bundled_firmware/tmd5s_stable_1_8_4.hdv", "1.84 (stable)") }
        val smkey by lazy { Firmware("SMKey", "bundled_firmware/smkey_stable_2_3_6.hdv", "2.36 (stable)") }
    }
}
