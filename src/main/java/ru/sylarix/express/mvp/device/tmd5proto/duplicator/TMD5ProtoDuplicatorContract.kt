/*
 * Defines the view and presenter interfaces for a TMD5Protocol duplicator screen, on top of the
 * shared duplicator contract, and converts between local mode indices and one-byte device mode
 * codes. The two companion functions are inverses over exactly seven values, so any index from 0
 * to 6 converted to a byte and back returns the same index. Values outside that set make either
 * function throw.
 */
package ru.sylarix.express.mvp.device.tmd5proto.duplicator

import androidx.fragment.app.Fragment
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.hardware.usb.devices.impl.TMD5Protocol
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract

class TMD5ProtoDuplicatorContract {

    interface View : DuplicatorContract.View {

        /** Current page */
        fun getPage(): Int

        /** Current local mode */
        fun getModeLocal(): Int

        /** Establishes current mode */
        fun setMode(localMode: Int)

        /** Silently sets mode to view */
        fun setModeSilently(mode: DuplicatorContract.Mode, animation: Boolean)

        fun setFinalization(finalize: Boolean)

        fun codeGenerationOptionEnabled(enabled: Boolean)
    }

    interface Presenter : ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract.Presenter<TMD5ProtoDuplicatorContract.View> {
        /** Requests mode and apply it to view */
        fun refreshMode()

        /** Writes [password] to device */
        fun writePassword(password: ByteArray?)

        fun writeMode(mode: Int, finalization: Boolean)

        /** Saves current key */
        fun saveCurrentKey()

        /** Calls saved key */
        fun callSavedKey()

        fun getDeviceMode(): TMD5Protocol.Mode<*>?
    }

    companion object {
        const val DEFAULT_EMMARIN_PWD = "00 00 00 00"

        /**
         * Local mode indices form the contiguous range 0..6. Any other value makes
         * localModeToDeviceMode throw, so a new mode needs a constant here and a branch in both
         * conversion functions.
         */
        private const val LOCAL_ORIGINAL = 0
        private const val LOCAL_CONV_1 = 1
        private const val LOCAL_CONV_2 = 2
        private const val LOCAL_CONV_3 = 3

        private const val LOCAL_KC_07 = 4

        private const val LOCAL_RW_15 = 5
        private const val LOCAL_RW_15_PLUS = 6

        /**
         * Maps a local index to the ASCII byte of one character. For example, LOCAL_KC_07 (4)
         * becomes 'H', which is 0x48. An index outside 0..6 throws IllegalArgumentException, so a
         * caller holding an unchecked value must validate it or catch the exception.
         */
        fun localModeToDeviceMode(local: Int): Byte {
            return when (local) {
                LOCAL_ORIGINAL -> '1'.toByte() // 0x31
                LOCAL_CONV_1 -> '2'.toByte() // 0x32
                LOCAL_CONV_2 -> '3'.toByte() // 0x33
                LOCAL_CONV_3 -> '4'.toByte() // 0x34
                LOCAL_KC_07 -> 'H'.toByte() // 0x48
                LOCAL_RW_15 -> 'R'.toByte() // 0x52
                LOCAL_RW_15_PLUS -> '+'.toByte() // 0x2B
                else -> throw IllegalArgumentException("Wrong mode $local")
            }
        }

        /**
         * This is the inverse of localModeToDeviceMode. It compares the byte widened to Int
         * against each character code, so 0x52 ('R') gives 5. Any other byte, lowercase letters
         * included, throws IllegalArgumentException with the raw byte in the message.
         */
        fun deviceModeToLocalMode(mode: Byte): Int {
            return when (mode.toInt()) {
                '1'.toByte().toInt() -> LOCAL_ORIGINAL
                '2'.toByte().toInt() -> LOCAL_CONV_1
                '3'.toByte().toInt() -> LOCAL_CONV_2
                '4'.toByte().toInt() -> LOCAL_CONV_3
                'H'.toByte().toInt() -> LOCAL_KC_07
                'R'.toByte().toInt() -> LOCAL_RW_15
                '+'.toByte().toInt() -> LOCAL_RW_15_PLUS
                else -> throw IllegalArgumentException("Wrong mode $mode")
            }
        }
    }
}
