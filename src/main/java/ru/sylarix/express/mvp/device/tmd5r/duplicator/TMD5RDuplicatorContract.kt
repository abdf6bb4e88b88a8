/*
 * Defines the MVP contract for this device's duplicator screen. View and Presenter extend the
 * shared duplicator contracts with mode, page, password, finalization and saved-key operations.
 * The companion maps the local mode indices 0 to 6 used by the UI to the single-byte codes used by
 * the device, and maps them back.
 */
package ru.sylarix.express.mvp.device.tmd5r.duplicator

import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract

class TMD5RDuplicatorContract {

    interface View : DuplicatorContract.View {
        fun getModeLocal(): Int
        fun getPage(): Int

        fun codeGenerationOptionEnabled(enabled: Boolean)
        fun setMode(localMode: Int)
        fun setFinalization(finalize: Boolean)
        fun setModeSilently(mode: DuplicatorContract.Mode, animation: Boolean)
    }

    interface Presenter : DuplicatorContract.Presenter<View> {
        fun getDeviceMode(): TMD5Protocol.Mode<*>?

        fun refreshMode()
        fun writePassword(password: ByteArray?)
        fun writeMode(mode: Int, finalization: Boolean)
        fun saveCurrentKey()

        fun callSavedKey()
    }

    companion object {
        const val LOCAL_ORIGINAL = 0
        const val LOCAL_CONV_1 = 1
        const val LOCAL_CONV_2 = 2
        const val LOCAL_CONV_3 = 3
        const val LOCAL_KC_07 = 4
        const val LOCAL_RW_15 = 5
        const val LOCAL_RW_15_PLUS = 6
        const val DEFAULT_EMMARIN_PWD = "00 00 00 00"

        // Device mode codes are ASCII characters: '1', '2', '3', '4', 'H', 'R', '+'
        fun localModeToDeviceMode(local: Int): Byte {
            // Each local index maps to exactly one code, and deviceModeToLocalMode inverts this,
            // so a round trip returns the input. For example, LOCAL_KC_07 (4) becomes 72, and 72
            // maps back to 4. Any index outside 0..6 throws IllegalArgumentException.
            return when (local) {
                LOCAL_ORIGINAL -> 49.toByte()
                LOCAL_CONV_1 -> 50.toByte()
                LOCAL_CONV_2 -> 51.toByte()
                LOCAL_CONV_3 -> 52.toByte()
                LOCAL_KC_07 -> 72.toByte()
                LOCAL_RW_15 -> 82.toByte()
                LOCAL_RW_15_PLUS -> 43.toByte()
                else -> throw IllegalArgumentException("Wrong mode $local")
            }
        }

        fun deviceModeToLocalMode(mode: Byte): Int {
            // An unrecognised byte throws instead of falling back to a default, so a bad mode read
            // from the device reaches the caller as an IllegalArgumentException.
            return when (mode) {
                49.toByte() -> LOCAL_ORIGINAL
                50.toByte() -> LOCAL_CONV_1
                51.toByte() -> LOCAL_CONV_2
                52.toByte() -> LOCAL_CONV_3
                72.toByte() -> LOCAL_KC_07
                82.toByte() -> LOCAL_RW_15
                43.toByte() -> LOCAL_RW_15_PLUS
                else -> throw IllegalArgumentException("Wrong mode $mode")
            }
        }
    }
}
