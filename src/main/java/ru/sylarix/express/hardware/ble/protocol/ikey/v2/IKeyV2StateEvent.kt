package ru.sylarix.express.hardware.ble.protocol.ikey.v2

import android.content.Context

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.keys.Key

/**
 * Device states. Only for IKeyV2!
 */
sealed class IKeyV2StateEvent<T : IKeyV2StateEvent<T>> {
    /**
     * The self-bounded type parameter makes copy return the concrete subtype. Copies reuse the
     * resolved name rather than re-reading resources.
     */
    abstract fun copy(): T
    abstract val stateName: String

    /**
     * Resolved on every access. Building an event without an explicit name therefore needs the
     * application component ready.
     */
    protected val context: Context
        get() = IkeyExpressApplication.appComponent.provideContext()

    class UnknownEvent(strEventName: String? = null) :
        IKeyV2StateEvent<UnknownEvent>() {
        // The default text is resolved once at construction and passed through copy, so a copy
        // keeps the same text.
        private val _strEventName: String =
            strEventName ?: context.getString(R.string.cs_mode_unknown)

        override fun copy(): UnknownEvent = UnknownEvent(_strEventName)

        override val stateName: String
            get() {
                return _strEventName
            }

        // Equality depends only on class and name text. The same state with differently resolved
        // text is not equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UnknownEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }

    class EmulatingKeyEvent(
        private val keyType: Int,
        private val keyCode: ByteArray,
        strEventName: String? = null
    ) :
        IKeyV2StateEvent<EmulatingKeyEvent>() {

        /**
         * Ultralight16 gets a fixed label instead of its localized name. Other key types use
         * localizedName. Either way, the key code is appended after " : ".
         */
        private val _strEventName: String = strEventName ?: if (Key.keyForDeviceId(keyType) == Key.Ultralight16) {
            "Ultralight : ${keyCode.toPrettyString()}"
        } else {
            "${Key.keyForDeviceId(keyType).localizedName(context)} : ${keyCode.toPrettyString()}"
        }

        /**
         * The same keyCode array reference is handed to the copy, so both events share it.
         */
        override fun copy(): EmulatingKeyEvent = EmulatingKeyEvent(keyType, keyCode, _strEventName)

        override val stateName: String
            get() {
                return _strEventName
            }

        /**
         * keyCode is compared by content, so separate arrays holding the same bytes are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EmulatingKeyEvent

            if (keyType != other.keyType) return false
            if (!keyCode.contentEquals(other.keyCode)) return false
            if (_strEventName != other._strEventName) return false

            return true
        }

        /**
         * Mirrors equals. contentHashCode keeps the hash stable for arrays with equal contents,
         * for example 31 * (31 * keyType + contentHash) + nameHash.
         */
        override fun hashCode(): Int {
            var result = keyType
            result = 31 * result + keyCode.contentHashCode()
            result = 31 * result + _strEventName.hashCode()
            return result
        }
    }

    class UnableToReceiveNFOEvent(strEventName: String? = null) :
        IKeyV2StateEvent<UnableToReceiveNFOEvent>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.ble_ikey_status_error)

        override fun copy(): UnableToReceiveNFOEvent = UnableToReceiveNFOEvent(_strEventName)

        override val stateName: String
            get() {
                return _strEventName
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as UnableToReceiveNFOEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }

    class STMBootloaderEvent(strEventName: String? = null) :
        IKeyV2StateEvent<STMBootloaderEvent>() {
        private val _strEventName: String =
            strEventName ?: context.getString(R.string.ble_ikey_status_cpu_not_on)

        override fun copy(): STMBootloaderEvent = STMBootloaderEvent(_strEventName)

        override val stateName: String
            get() {
                return _strEventName
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as STMBootloaderEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }

    class NRFBootloaderEvent(strEventName: String? = null) :
        IKeyV2StateEvent<NRFBootloaderEvent>() {
        private val _strEventName: String =
            strEventName ?: context.getString(R.string.ble_ikey_status_cpu_not_on)

        override fun copy(): NRFBootloaderEvent = NRFBootloaderEvent(_strEventName)

        override val stateName: String
            get() {
                return _strEventName
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as NRFBootloaderEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }

    class ReadyEvent(strEventName: String? = null) :
        IKeyV2StateEvent<ReadyEvent>() {
        private val _strEventName: String = strEventName ?: context.getString(R.string.ble_ikey_status_ikey_ready_empty)

        override fun copy(): ReadyEvent = ReadyEvent(_strEventName)

        override val stateName: String
            get() {
                return _strEventName
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ReadyEvent

            if (_strEventName != other._strEventName) return false

            return true
        }

        override fun hashCode(): Int {
            return _strEventName.hashCode()
        }
    }
}
