package ru.sylarix.express.mvp.device.shared.slmode

import android.os.Bundle
import ru.sylarix.express.mvp.BaseContract

/**
 * Switching a Mifare Plus tag from its delivery state (SL0) to security level 1 or 3 with the
 * TMD-5S: the card master key, the card configuration key and the level 3 switch key are written
 * to the tag.
 */
class MFPlusSLModeInitContract {

    /**
     * Keys the screen starts with; each is 16 bytes, all FF when not given.
     */
    data class Parameters(
        val masterKey: ByteArray,
        val cardConfig: ByteArray,
        val l3switch: ByteArray
    ) {
        fun toBundle(): Bundle = Bundle().apply {
            putByteArray(KEY_MASTER_KEY, masterKey)
            putByteArray(KEY_CARD_CONFIG, cardConfig)
            putByteArray(KEY_L3_SWITCH, l3switch)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Parameters) return false
            return masterKey.contentEquals(other.masterKey) &&
                cardConfig.contentEquals(other.cardConfig) &&
                l3switch.contentEquals(other.l3switch)
        }

        override fun hashCode(): Int {
            var result = masterKey.contentHashCode()
            result = 31 * result + cardConfig.contentHashCode()
            result = 31 * result + l3switch.contentHashCode()
            return result
        }

        companion object {
            fun fromBundle(b: Bundle): Parameters = Parameters(
                b.getByteArray(KEY_MASTER_KEY) ?: defaultKey(),
                b.getByteArray(KEY_CARD_CONFIG) ?: defaultKey(),
                b.getByteArray(KEY_L3_SWITCH) ?: defaultKey()
            )
        }
    }

    /**
     * Keys shown, kept over recreation.
     */
    data class UIState(
        var masterKey: ByteArray,
        var cardConfig: ByteArray,
        var l3switch: ByteArray
    ) {
        fun toBundle(): Bundle = Bundle().apply {
            putByteArray(KEY_MASTER_KEY, masterKey)
            putByteArray(KEY_CARD_CONFIG, cardConfig)
            putByteArray(KEY_L3_SWITCH, l3switch)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UIState) return false
            return masterKey.contentEquals(other.masterKey) &&
                cardConfig.contentEquals(other.cardConfig) &&
                l3switch.contentEquals(other.l3switch)
        }

        override fun hashCode(): Int {
            var result = masterKey.contentHashCode()
            result = 31 * result + cardConfig.contentHashCode()
            result = 31 * result + l3switch.contentHashCode()
            return result
        }

        companion object {
            /**
             * Null when there is no saved state, or it holds no master key.
             */
            fun fromBundle(b: Bundle?): UIState? {
                b ?: return null
                val masterKey = b.getByteArray(KEY_MASTER_KEY) ?: return null
                return UIState(
                    masterKey,
                    b.getByteArray(KEY_CARD_CONFIG) ?: defaultKey(),
                    b.getByteArray(KEY_L3_SWITCH) ?: defaultKey()
                )
            }
        }
    }

    interface View : BaseContract.View {
        fun runOnSuccess()
        fun onNoDeviceConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun initSLMode3(masterKey: ByteArray, cardConfig: ByteArray, l3switch: ByteArray)
        fun initSLMode1(masterKey: ByteArray, cardConfig: ByteArray, l3switch: ByteArray)
    }

    private companion object {
        const val KEY_MASTER_KEY = "masterKey"
        const val KEY_CARD_CONFIG = "cardConfig"
        const val KEY_L3_SWITCH = "l3switch"

        fun defaultKey() = ByteArray(16) { 0xFF.toByte() }
    }
}
