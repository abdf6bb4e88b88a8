/*
 * Holds the data classes and interfaces for sending a keyA/keyB pair for one sector. Parameters
 * carries both keys, the sector and a go-back flag, and UIState carries the keys and the sector.
 * Both round-trip through a Bundle under the same string keys. A missing key becomes sixteen 0xFF
 * bytes and a missing sector becomes 0. The init checks then reject a stored array of any other
 * length, so fromBundle throws IllegalArgumentException for it. Equality and hashing compare the
 * arrays by content rather than by reference.
 */
package ru.sylarix.express.mvp.device.shared.ckey.plus

import android.os.Bundle
import ru.sylarix.express.mvp.BaseContract

class SendPlusCryptoKeysContract {
    data class Parameters(
        val keyA: ByteArray,
        val keyB: ByteArray,
        val sector: Int,
        val onSuccessGoBack: Boolean
    ) {
        companion object {
            @Suppress("unused")
            fun fromBundle(b: Bundle): Parameters {
                val keyA = b.getByteArray("keyA") ?: ByteArray(16) { 0xFF.toByte() }
                val keyB = b.getByteArray("keyB") ?: ByteArray(16) { 0xFF.toByte() }
                val sector = b.getInt("sector", 0)
                val goBackOnSuccess = b.getBoolean("onSuccessGoBack", false)
                return Parameters(keyA, keyB, sector, goBackOnSuccess)
            }
        }

        /**
         * Keys must be exactly 16 bytes and the sector must be in 0..15. For example, sector 16
         * fails here with the message below.
         */
        init {
            require(keyA.size == 16) { "Wrong keyA size, expected 16, found: ${keyA.size}" }
            require(keyB.size == 16) { "Wrong keyB size, expected 16, found: ${keyB.size}" }
            require(sector in 0..15) { "Wrong sector, expected in 0..15, found: $sector" }
        }

        @Suppress("unused")
        fun toBundle(): Bundle {
            val b = Bundle()
            b.putByteArray("keyA", keyA)
            b.putByteArray("keyB", keyB)
            b.putInt("sector", sector)
            b.putBoolean("onSuccessGoBack", onSuccessGoBack)
            return b
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Parameters

            // contentEquals compares bytes, whereas generated data-class equality would compare
            // array references.
            if (!keyA.contentEquals(other.keyA)) return false
            if (!keyB.contentEquals(other.keyB)) return false
            if (sector != other.sector) return false

            return true
        }

        /**
         * Folds the fields with factor 31 in field order. With a keyA hash of 1, a keyB hash of 2
         * and sector 3, the result is (31*1+2)*31+3 = 1026.
         */
        override fun hashCode(): Int {
            var result = keyA.contentHashCode()
            result = 31 * result + keyB.contentHashCode()
            result = 31 * result + sector
            return result
        }
    }

    @Suppress("ArrayInDataClass")
    data class UIState(
        var keyA: ByteArray,
        var keyB: ByteArray,
        var sector: Int
    ) {
        init {
            require(keyA.size == 16) { "Wrong keyA size, expected 16, found: ${keyA.size}" }
            require(keyB.size == 16) { "Wrong keyB size, expected 16, found: ${keyB.size}" }
            require(sector in 0..15) { "Wrong sector, expected in 0..15, found: $sector" }
        }

        companion object {
            @Suppress("unused")
            fun fromBundle(b: Bundle?): UIState? {
                // A null bundle yields null instead of a default-filled state.
                b ?: return null
                val keyA = b.getByteArray("keyA") ?: ByteArray(16) { 0xFF.toByte() }
                val keyB = b.getByteArray("keyB") ?: ByteArray(16) { 0xFF.toByte() }
                val sector = b.getInt("sector", 0)
                return UIState(keyA, keyB, sector)
            }
        }

        @Suppress("unused")
        fun toBundle(): Bundle {
            val b = Bundle()
            b.putByteArray("keyA", keyA)
            b.putByteArray("keyB", keyB)
            b.putInt("sector", sector)
            return b
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UIState

            // The byte-wise comparison mirrors Parameters, so two states with equal key contents
            // are equal even when they are different arrays.
            if (!keyA.contentEquals(other.keyA)) return false
            if (!keyB.contentEquals(other.keyB)) return false
            if (sector != other.sector) return false

            return true
        }

        override fun hashCode(): Int {
            var result = keyA.contentHashCode()
            result = 31 * result + keyB.contentHashCode()
            result = 31 * result + sector
            return result
        }
    }

    interface View : BaseContract.View {
        fun onNoDeviceConnection()
        fun runOnSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onDestroy()
        fun sendCryptoKey(key_a: ByteArray, key_b: ByteArray, sector: Int, for_read: Boolean)
    }
}
